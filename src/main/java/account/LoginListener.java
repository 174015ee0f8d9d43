/*
 * Delivers the logged-in UserInfo, or an int code and message when login fails.
 */
package account;

import com.norrivex.chopsdk.bean.UserInfo;

/**
 * Answer to AccountService.login.
 */
public interface LoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFail(int code, String message);
}
