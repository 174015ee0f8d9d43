package account;

/**
 * Answer to AccountService.getData (IdleChopUserService names it GetDataCallback).
 */
public interface GetDataListener {
    void onGetSuccess(String value);

    void onGetFail(int code, String message);
}
