/*
 * Names one ad platform with its app id and sub app id, mapped by Gson from the keys platform,
 * appid and subAppId.
 */
package com.norrivex.chopsdk.bean.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import strings.StringDecoder;

@Keep
public class AdPlatFormInfo {

	@SerializedName("platform")
	public String platform;
	@SerializedName("appid")
	public String appid;
	@SerializedName("subAppId")
	public String subAppId;

	/**
	 * With no no-arg constructor, Gson builds instances without calling this one, so keys missing
	 * from the JSON leave fields null.
	 */
	public AdPlatFormInfo(String platform, String appid, String subAppId) {
		this.platform = platform;
		this.appid = appid;
		this.subAppId = subAppId;
	}

	@Override
	public String toString() {
		return StringDecoder.decode("") + platform + '\'' +
				StringDecoder.decode("") + appid + '\'' +
				StringDecoder.decode("") + subAppId + '\'' +
				'}';
	}
}
