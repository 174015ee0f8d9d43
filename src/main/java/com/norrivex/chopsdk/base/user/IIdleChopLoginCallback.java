package com.norrivex.chopsdk.base.user;

import androidx.annotation.Keep;

@Keep
public interface IIdleChopLoginCallback {

	/**
	 * 登陆成功
	 *
	 * @param info 数据信息
	 */
	void onLoginSuc(IdleChopUserInfo info);

	/**
	 * @param message    错误内容
	 */
	void onLoginFail(int code, String message);
}
