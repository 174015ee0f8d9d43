/*
 * Builds a debug snapshot of the mediation config. It turns the cached MediationData into a Gson
 * JsonObject by serializing it and parsing it back. If that gives null, it falls back to
 * MediationHolder.load(). It then files the result under LogKeys.MEDIATION_SEC in
 * MediationManager.cache. getConfig returns that shared cache map itself, so callers also see
 * every other entry it holds.
 */
package com.norrivex.chopsdk.base;

import androidx.annotation.Keep;

import keys.LogKeys;

import com.norrivex.chopsdk.bean.config.MediationData;
import com.norrivex.chopsdk.json_gson.MyJsonParser;

import com.google.gson.JsonObject;

import strings.StringDecoder;

import java.util.concurrent.ConcurrentHashMap;

import mediation.config.MediationManager;

import ad.config.MediationHolder;

import logging.Logger;

@Keep
public class DebugService {

	public static final String TAG = StringDecoder.decode("");

	@Keep
	public ConcurrentHashMap<String, ConcurrentHashMap<String, JsonObject>> getConfig() {

		// rs is the static cache object, not a copy, so the put below changes
		// MediationManager.cache for every reader.
		ConcurrentHashMap<String, ConcurrentHashMap<String, JsonObject>> rs = MediationManager.cache;
		MediationData mediationData = MediationHolder.INSTANCE.getConfigCache();
		ConcurrentHashMap<String, JsonObject> mediationFunctionMap = new ConcurrentHashMap<>();

		MyJsonParser jsonParser = new MyJsonParser();
		JsonObject mediationFunction = jsonParser.parseObject(jsonParser.toJson(mediationData));
		Logger.log(TAG, StringDecoder.decode(""), mediationData, mediationFunction);
		if (mediationFunction == null) {
			MediationData fetchedData = MediationHolder.INSTANCE.load();
			mediationFunction = (new MyJsonParser()).parseObject(fetchedData.toString());
			Logger.log(TAG, StringDecoder.decode(""), mediationFunction);
			mediationFunctionMap.put(LogKeys.MEDIATION_FUNC, mediationFunction);
		} else {
			mediationFunctionMap.put(LogKeys.MEDIATION_FUNC, mediationFunction);
		}
		rs.put(LogKeys.MEDIATION_SEC, mediationFunctionMap);

		return rs;
	}
}
