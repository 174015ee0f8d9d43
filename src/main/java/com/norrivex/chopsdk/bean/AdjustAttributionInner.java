/*
 * Plain holder for Adjust attribution values, with public fields and a toString that prints every
 * field.
 */
package com.norrivex.chopsdk.bean;

import androidx.annotation.Keep;

import strings.StringDecoder;

/**
 * Adjust 归因数据
 */
@Keep
public class AdjustAttributionInner {

	//Tracker值
	public String trackerToken;
	//Tracker名称
	public String trackerName;
	//事件或安装所属的广告网络名称
	public String network;
	public String campaign;
	public String adgroup;
	public String creative;
	public String clickLabel;
	//成本类型
	public String costType;
	/**
	 * The cost amount is kept in three forms that nothing in this class keeps in step. This boxed
	 * one may be null, costAmount_d defaults to 0.0 and costAmount_s holds text, so set whichever
	 * one a reader expects.
	 */
	public Double costAmount;
	public double costAmount_d;
	public String costAmount_s;
	public String costCurrency;
	public String fbInstallReferrer;

	@Override
	public String toString() {
		// Each field follows a label piece. String fields get a closing apostrophe while the two
		// numeric cost fields do not, and null fields print as null.
		return StringDecoder.decode("") +
				trackerToken + '\'' +
				StringDecoder.decode("") +
				trackerName + '\'' +
				StringDecoder.decode("") +
				network + '\'' +
				StringDecoder.decode("") +
				campaign + '\'' +
				StringDecoder.decode("") +
				adgroup + '\'' +
				StringDecoder.decode("") +
				creative + '\'' +
				StringDecoder.decode("") +
				clickLabel + '\'' +
				StringDecoder.decode("") +
				costType + '\'' +
				StringDecoder.decode("") +
				costAmount +
				StringDecoder.decode("") +
				costAmount_d +
				StringDecoder.decode("") +
				costAmount_s + '\'' +
				StringDecoder.decode("") +
				costCurrency + '\'' +
				StringDecoder.decode("") +
				fbInstallReferrer + '\'' + '}';
	}
}
