/*
 * Passes the result of QueryInfo.generate to a QueryInfoListener and adds the ad unit id that the
 * request was made for.
 */
package ads.scar2;

import ads.scar.QueryInfoListener;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private String adUnitId;
    private QueryInfoListener callback;

    public QueryInfoCallback(String adUnitId, QueryInfoListener callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public void onFailure(String error) {
        callback.onFailure(error);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        // Both the query string and the full QueryInfo are passed on.
        callback.onSuccess(adUnitId, queryInfo.getQuery(), queryInfo);
    }
}
