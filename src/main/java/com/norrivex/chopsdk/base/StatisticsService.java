/*
 * Sends one analytics event to the Analytics, Firebase, Adjust, Facebook or TT trackers, chosen by
 * an int selector passed to send. The five checks are independent. STATISTIC_PLATFORM_ALL reaches
 * every tracker, each other constant reaches exactly one, and any other value sends nothing.
 */
package com.norrivex.chopsdk.base;

import androidx.annotation.Keep;

import strings.StringDecoder;

import app.analytics.Analytics;

import firebase.AnalyticsModule;

import java.util.Map;

import app.adjust.AdjustEventTracker;

import welrovio.FacebookLogEventService;

import tiktok.event.TTEventService;

@Keep
public class StatisticsService {
	/**
	 * Selector values for send; a value outside 1 to 6 matches no branch.
	 */
	@Keep
	public static final int STATISTIC_PLATFORM_ALL = 1;
	@Keep
	public static final int STATISTIC_PLATFORM_OURS = 2;
	@Keep
	public static final int STATISTIC_PLATFORM_FIREBASE = 3;
	@Keep
	public static final int STATISTIC_PLATFORM_ADJUST = 4;
	@Keep
	public static final int STATISTIC_PLATFORM_FACEBOOK = 5;
	public static final int STATISTIC_PLATFORM_TT = 6;

	@Keep
	public static final String APP_KEY_REVENUE = StringDecoder.decode("");
	public static final String APP_KEY_CURRENCY = StringDecoder.decode("");

	/**
	 * Overload that supplies a fixed default currency.
	 */
	@Keep
	public void send(int type, String eventType, String revenue, Map<String, String> event) {
		send(type, eventType, revenue, StringDecoder.decode(""), event);
	}

	public void send(int type, String eventType, String revenue, String currency, Map<String, String> event) {
		// Writes the currency into the caller's map and replaces any value under that key, so the
		// map must be mutable and is changed after the call.
		event.put(StringDecoder.decode(""), currency);

		// revenue reaches only this tracker; the others get just eventType and the map.
		if (type == STATISTIC_PLATFORM_ALL || type == STATISTIC_PLATFORM_OURS) {
            Analytics.track(eventType, revenue, event);
		}

		if (type == STATISTIC_PLATFORM_ALL || type == STATISTIC_PLATFORM_FIREBASE) {
            AnalyticsModule.INSTANCE.trackEvent(eventType, event);
		}

		if (type == STATISTIC_PLATFORM_ALL || type == STATISTIC_PLATFORM_ADJUST) {
            AdjustEventTracker.INSTANCE.trackEventWithParams(eventType, event);
		}

		if (type == STATISTIC_PLATFORM_ALL || type == STATISTIC_PLATFORM_FACEBOOK) {
            FacebookLogEventService.INSTANCE.logEvent(eventType, event);
		}

		if (type == STATISTIC_PLATFORM_ALL || type == STATISTIC_PLATFORM_TT) {
            TTEventService.INSTANCE.trackEvent(eventType, event);
		}
	}
}
