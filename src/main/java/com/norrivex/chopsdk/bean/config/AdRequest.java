/*
 * One request entry inside a placement, read by Gson from the keys platform, unitid and ext: an ad
 * platform name, a unit id and an optional ext string.
 */
package com.norrivex.chopsdk.bean.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import strings.StringDecoder;

@Keep
public class AdRequest {
	@SerializedName("platform")
	public String platform = "";
	@SerializedName("unitid")
	public String unitid = "";
	/**
	 * Gson fills this private field by reflection. toString leaves it out, and setExt returns
	 * void, so it cannot be chained like the other setters.
	 */
	@SerializedName("ext")
	private String ext;

	public String getAdUnitId() {
		return unitid;
	}

	public String getExt() {
		return ext;
	}

	public String getPlatform() {
		return platform;
	}

	public AdRequest setAdUnitId(String _adUnitId) {
		unitid = _adUnitId;
		return this;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public AdRequest setPlatform(String _platform) {
		platform = _platform;
		return this;
	}

	@Override
	public String toString() {
		return StringDecoder.decode("") + platform + '\'' +
                StringDecoder.decode("") + unitid + '\'' +
				'}';
	}
}
