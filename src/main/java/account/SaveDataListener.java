package account;

/**
 * Answer to AccountService.saveData (IdleChopUserService names it SaveDataCallback).
 */
public interface SaveDataListener {
    void onSaveSuc();

    void onSaveFail(int code, String message);
}
