/*
 * Carries the fetched value on success, or a code and message on failure.
 */
package account;

/**
 * Answer to AccountService.getData.
 */
public interface GetDataListener {
    void onGetSuccess(String value);

    void onGetFail(int code, String message);
}
