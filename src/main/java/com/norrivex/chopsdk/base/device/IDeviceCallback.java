package com.norrivex.chopsdk.base.device;

import androidx.annotation.Keep;

@Keep
public interface IDeviceCallback {
	/**
	 * 返回GAID
	 *
	 * @param gaid GAID
	 */
	void gaid(String gaid);
}
