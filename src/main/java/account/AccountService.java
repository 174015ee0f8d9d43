/*
 * Declares the three server calls, each answering through its own listener: login gives a
 * UserInfo, and the data calls give a value or plain success, or else a code and message.
 */
package account;

import app.service.ListenerBase;

/**
 * The account calls against the SDK's server (login, a user's saved data), served by app.sdk.AccountApi;
 * SdkLifecycle registers it and IdleChopUserService looks it up.
 */
public interface AccountService extends ListenerBase {
    void login(String account, LoginListener listener);

    void getData(String dataKey, String extra, GetDataListener listener);

    void saveData(String dataKey, String value, String extra, SaveDataListener listener);
}
