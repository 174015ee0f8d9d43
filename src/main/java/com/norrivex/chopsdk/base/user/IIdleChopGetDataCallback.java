/*
 * Reports a fetch: the raw string, or a failure code and message.
 */
package com.norrivex.chopsdk.base.user;

import androidx.annotation.Keep;

@Keep
public interface IIdleChopGetDataCallback {
		void onGetSuc(String orgData);

		/**
		 * @param message 错误内容
		 */
		void onGetFail(int code, String message);
}
