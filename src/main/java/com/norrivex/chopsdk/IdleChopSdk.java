/*
 * Holds the SDK's service singletons and its one-time startup routine. Every getter except
 * getAppinfoService throws until initialize has completed. initialize checks the host package
 * against a configured one and sets the server URIs. It then records the application context and
 * debuggable flag, installs the JSON parser, sets up the lifecycle manager once, registers an ad
 * initializer with ServiceProvider, and finally sets initialized. The ad and pay services are
 * looked up through ServiceProvider on each call instead of being held in fields, and a missing
 * one raises UnsupportedOperationException.
 */
package com.norrivex.chopsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import androidx.annotation.Keep;

import com.norrivex.chopsdk.base.StatisticsService;
import com.norrivex.chopsdk.base.ad.IIdleChopAdService;
import com.norrivex.chopsdk.base.device.IdleChopDeviceService;
import com.norrivex.chopsdk.base.pay.interfaces.IPay;
import com.norrivex.chopsdk.base.test.GearAdDebugService;
import com.norrivex.chopsdk.base.test.GearAppInfoService;
import com.norrivex.chopsdk.base.test.GearChannelDebugService;
import com.norrivex.chopsdk.base.third.IdleChopThirdService;
import com.norrivex.chopsdk.base.user.IdleChopUserService;
import com.norrivex.chopsdk.game.IdleChopGameInfoService;
import com.norrivex.chopsdk.json_gson.MyJsonParser;

import app.config2.AppConfig;
import app.lifecycle.LifecycleManager;
import app.sdk.TextBuilder;
import app.service.ServiceProvider;
import app.service.impl.ServiceRegistry;
import db.AdManager;

import strings.StringDecoder;

import config.BuildConfig;

import registry.LifecycleRegistry;

import options.InitListener;
import options.SdkConfig;

import logging.Logger;

import format.LogPrefix;

import json.JsonUtil;

public class IdleChopSdk {
    public static final String TAG = StringDecoder.decode("");

    /**
     * These services are created when the class loads, before any init call; the getters below
     * only gate access to them.
     */
    public static final StatisticsService statisticsService = new StatisticsService();
    public static final IdleChopDeviceService deviceService = new IdleChopDeviceService();
    public static final IdleChopUserService userService = new IdleChopUserService();
    public static final IdleChopThirdService thirdPartyService = new IdleChopThirdService();
    public static final GearAppInfoService appInfoService = new GearAppInfoService();
    public static final GearAdDebugService debugService = new GearAdDebugService();
    public static final GearChannelDebugService channelDebugService = new GearChannelDebugService();
    public static final IdleChopGameInfoService gameInfoService = new IdleChopGameInfoService();

    /**
     * Set only at the end of initialize, so an exception thrown earlier leaves it false and a
     * later call runs the whole setup again.
     */
    public static boolean initialized = false;

    @Keep
    public static void init(final Context context) {
        initialize(context, null, null);
    }

    @Keep
    public static void init(final Context context, final SdkConfig sdkConfig) {
        initialize(context, sdkConfig, null);
    }

    public static void initialize(final Context context, final SdkConfig sdkConfig, final InitListener initListener) {
        // A second call only logs a warning and returns, so the settings from the first call stay
        // in force.
        if (initialized) {
            Logger.warn(TAG, StringDecoder.decode(""));
            return;
        }

        // When a target package is configured, refuse to start inside any other package
        if (AppConfig.ServerUrls.FOR_PKG == null || AppConfig.ServerUrls.FOR_PKG.isEmpty()) {
            Log.i(TAG, StringDecoder.decode("") + AppConfig.ServerUrls.FOR_PKG);
        } else {
            final String curName = context.getPackageName();
            // A null or empty package name passes this check. Only a non-empty name that differs
            // from FOR_PKG stops startup with an exception.
            if (curName == null || curName.isEmpty()) {

            } else if (curName.equals(AppConfig.ServerUrls.FOR_PKG)) {

            } else {
                throw new RuntimeException(LogPrefix.build("", TextBuilder.of(curName)));
            }
            Log.i(TAG, StringDecoder.decode("") + AppConfig.ServerUrls.FOR_PKG + StringDecoder.decode("") + curName);
        }

        // Without a config, setMainUris receives two empty strings in place of the config's
        // mainUri and logUri.
        if (sdkConfig == null) {
            AppConfig.ServerUrls.setMainUris("", "");
        } else {
            AppConfig.ServerUrls.setMainUris(sdkConfig.mainUri, sdkConfig.logUri);
        }
        // Stores the application context rather than the one passed in, so an Activity given to
        // init is not held beyond its own life.
        BuildConfig.sApplicationContext = context.getApplicationContext();
        BuildConfig.sIsDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Debuggable builds set ADJUST_PRODUCT to false, so production mode follows the app's
        // FLAG_DEBUGGABLE bit.
        AppConfig.AdjustConfig2.ADJUST_PRODUCT = !BuildConfig.sIsDebuggable;
        JsonUtil.parser = new MyJsonParser();
        // Register the lifecycle manager only once
        if (!LifecycleManager.enabled) {
            LifecycleRegistry.callbacks = new LifecycleManager();
            LifecycleManager.enabled = true;
        }
        // The cast expects callbacks to hold a LifecycleManager; any other object placed there
        // would cause a ClassCastException.
        LifecycleManager lifecycleManager = (LifecycleManager) LifecycleRegistry.callbacks;
        // Each successful startup sets a new initializer, which wraps an AdManager built on the
        // application context.
        ServiceProvider.setInitializer(new AdManager.AdInitializer(new AdManager(new ServiceRegistry(context.getApplicationContext()))));
        lifecycleManager.init(context);

        initialized = true;
        // In debuggable builds, all the configured server URIs are logged together in one line.
        if (BuildConfig.sIsDebuggable) {
            Log.i(StringDecoder.decode(""), AppConfig.ServerUrls.STAT_URI + StringDecoder.decode("") + AppConfig.ServerUrls.CONFIG_URI + StringDecoder.decode("") + AppConfig.ServerUrls.DID_GET_URI + StringDecoder.decode("") + AppConfig.ServerUrls.DID_INSTALL_URI + StringDecoder.decode("") + AppConfig.ServerUrls.DID_SIGN_URI);
        }
    }

    @Keep
    public static IdleChopDeviceService getDeviceService() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }

        return deviceService;
    }

    @Keep
    public static IdleChopUserService getUserService() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        return userService;
    }

    @Keep
    public static IdleChopThirdService getThirdPartyService() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        return thirdPartyService;
    }

    @Keep
    public static IIdleChopAdService getAdService() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        // Looked up on each call, so the result depends on what ServiceProvider holds at that
        // moment; null is turned into an exception rather than returned.
        IIdleChopAdService adService = ServiceProvider.getService(IIdleChopAdService.class);
        if (adService == null) {
            throw new UnsupportedOperationException(StringDecoder.decode(""));
        }
        return adService;
    }

    @Keep
    public static IPay getPayService() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        IPay payService = ServiceProvider.getService(IPay.class);
        if (payService == null) {
            throw new UnsupportedOperationException(StringDecoder.decode(""));
        }
        return payService;
    }

    @Keep
    public static StatisticsService getStatisticsService() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        return statisticsService;
    }

    /**
     * The only getter without the initialized check, so it can be called before init.
     */
    @Keep
    public static GearAppInfoService getAppinfoService() {
        return appInfoService;
    }

    @Keep
    public static GearAdDebugService getDebugService() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        return debugService;
    }

    @Keep
    public static GearChannelDebugService getChannelDebugService() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        return channelDebugService;
    }

    /**
     * Returns gameInfoService under a different name and uses the same initialized gate as the
     * other getters.
     */
    @Keep
    public static IdleChopGameInfoService getClientInfoWatcher() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        return gameInfoService;
    }
}
