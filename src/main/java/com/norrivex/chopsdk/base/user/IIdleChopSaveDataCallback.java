/*
 * Reports a save: success without payload, or a failure code and message.
 */
package com.norrivex.chopsdk.base.user;

import androidx.annotation.Keep;

@Keep
public interface IIdleChopSaveDataCallback {
	void onSaveSuc();

	/**
	 * @param message 错误内容
	 */
	void onSaveFail(int code, String message);
}
