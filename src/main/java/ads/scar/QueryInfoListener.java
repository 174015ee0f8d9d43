/*
 * Generic over the query-info type; success carries the unit id, the query string and the info.
 */
package ads.scar;

/**
 * Result of one query-info generation for an ad unit.
 */
public interface QueryInfoListener<T> {
    void onSuccess(String adUnitId, String query, T queryInfo);

    void onFailure(String message);
}
