/*
 * Signals a save with no payload, or a failure code and message.
 */
package account;

/**
 * Answer to AccountService.saveData.
 */
public interface SaveDataListener {
    void onSaveSuc();

    void onSaveFail(int code, String message);
}
