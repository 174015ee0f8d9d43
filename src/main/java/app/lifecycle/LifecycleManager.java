package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.SdkLifecycle;
import app.sdk.TextBuilder;
import app.network.StatReporter;
import app.ads.AppAdManager;
import app.report.ReportManager;
import app.prefs.PreferenceStore;
import app.adjust.SessionModule;
import app.threading.pool.TrackedTask;
import ads.initializer.AdSdkInitializer;
import threading.ThreadHelper;
import mediation.config.PayModule;
import welrovio.ShareModule;
import tiktok.event.TrackModule;

import com.norrivex.chopsdk.base.pay.module.GamePayModule;
import com.one.test.pay.base.PayModuleLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import strings.StringDecoder;
import app.analytics.Analytics;
import config.BuildConfig;
import foreground.ForegroundListener;
import login.LoginModule;
import callbacks.LifecycleCallbacks;

import logging.Logger;
import tags.LogTags;
import crash.CrashModule;
import remoteconfig.ConfigModule;
import firebase.AnalyticsModule;
import push.PushModule;
import image.ImageModule;
import device.DeviceModule;
import update.UpdateModule;
import risk.RiskModule;

public class LifecycleManager implements LifecycleCallbacks {
    public static final String TAG = StringDecoder.decode("");
    public static boolean enabled = false;
    public boolean initialized = false;
    public boolean modulesRegistered = false;
    public ArrayList<AppModule> modules = new ArrayList<>();
    public WeakReference<Activity> currentActivity = null;
    public ForegroundListener foregroundListener = new ForegroundListener() {
        @Override
        public void onStateChanged(boolean flag, int value) {
            for (AppModule module : LifecycleManager.this.modules) {
                module.onForegroundStateChanged(flag, value);
            }
        }
    };

    public final void init(Context context) {
        if (this.modulesRegistered) return;
        this.modulesRegistered = true;
        TrackedTask trackedTask = new TrackedTask();
        this.modules.add(trackedTask);
        ArrayList<AppModule> moduleList = this.modules;
        AdSdkInitializer adSdkInitializer = new AdSdkInitializer();
        moduleList.add(adSdkInitializer);
        ArrayList<AppModule> moduleList2 = this.modules;
        CrashModule crashModule = new CrashModule();
        moduleList2.add(crashModule);
        ArrayList<AppModule> moduleList3 = this.modules;
        ConfigModule configModule = new ConfigModule();
        moduleList3.add(configModule);
        ArrayList<AppModule> moduleList4 = this.modules;
        AnalyticsModule analyticsModule = new AnalyticsModule();
        moduleList4.add(analyticsModule);
        PreferenceStore preferenceStore = new PreferenceStore();
        this.modules.add(preferenceStore);
        ArrayList<AppModule> moduleList5 = this.modules;
        PushModule pushModule = new PushModule();
        moduleList5.add(pushModule);
        ArrayList<AppModule> moduleList6 = this.modules;
        StatReporter statReporter = new StatReporter(new LogTags());
        moduleList6.add(statReporter);
        ArrayList<AppModule> moduleList7 = this.modules;
        ImageModule imageModule = new ImageModule();
        moduleList7.add(imageModule);
        ArrayList<AppModule> moduleList8 = this.modules;
        ReportManager reportManager = new ReportManager();
        moduleList8.add(reportManager);
        ArrayList<AppModule> moduleList9 = this.modules;
        DeviceModule deviceModule = new DeviceModule();
        moduleList9.add(deviceModule);
        ArrayList<AppModule> moduleList10 = this.modules;
        SessionModule sessionModule = new SessionModule();
        moduleList10.add(sessionModule);
        ArrayList<AppModule> moduleList11 = this.modules;
        PayModule payModule = new PayModule();
        moduleList11.add(payModule);
        ArrayList<AppModule> moduleList12 = this.modules;
        UpdateModule updateModule = new UpdateModule();
        moduleList12.add(updateModule);
        ArrayList<AppModule> moduleList13 = this.modules;
        SdkLifecycle sdkLifecycle = new SdkLifecycle();
        moduleList13.add(sdkLifecycle);
        ArrayList<AppModule> moduleList14 = this.modules;
        ShareModule shareModule = new ShareModule();
        moduleList14.add(shareModule);
        ArrayList<AppModule> moduleList15 = this.modules;
        TrackModule trackModule = new TrackModule();
        moduleList15.add(trackModule);
        ArrayList<AppModule> moduleList16 = this.modules;
        RiskModule riskModule = new RiskModule();
        moduleList16.add(riskModule);
        if (!TextUtils.isEmpty(StringDecoder.decode(""))) {
            Logger.log(TAG, StringDecoder.decode(""), StringDecoder.decode(""));
            String[] runBlocking = StringDecoder.decode("").split(StringDecoder.decode(""));
            if (runBlocking != null && 0 != runBlocking.length) {
                for (int i = 0; i < runBlocking.length; i++) {
                    Logger.log(TAG, StringDecoder.decode(""), runBlocking[i]);
                    if (StringDecoder.decode("").equals(runBlocking[i])) {
                        ArrayList<AppModule> moduleList17 = this.modules;
                        AppAdManager appAdManager = new AppAdManager();
                        moduleList17.add(appAdManager);
                        ArrayList<AppModule> moduleList18 = this.modules;
                        LoginModule loginModule = new LoginModule();
                        moduleList18.add(loginModule);
                        Logger.log(TAG, StringDecoder.decode(""), runBlocking[i]);
                    }
                    if (StringDecoder.decode("").equals(runBlocking[i])) {
                        ArrayList<AppModule> moduleList19 = this.modules;
                        PayModuleLoader payModuleLoader = new PayModuleLoader();
                        moduleList19.add(payModuleLoader);
                        ArrayList<AppModule> moduleList20 = this.modules;
                        GamePayModule gamePayModule = new GamePayModule();
                        moduleList20.add(gamePayModule);
                        Logger.log(TAG, StringDecoder.decode(""), runBlocking[i]);
                    }
                }
            }
        }
        Iterator<AppModule> iterator = this.modules.iterator();
        while (iterator.hasNext()) {
            iterator.next().onInit();
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    public java.util.HashMap<Integer, Long> activityStartTimes = new java.util.HashMap(5);

                    @Override
                    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                        if (BuildConfig.sApplicationContext == null) {
                            BuildConfig.sApplicationContext = activity.getApplicationContext();
                        }
                        if (!LifecycleManager.this.initialized) {
                            LifecycleManager.this.initialized = true;
                            LifecycleManager.this.init(BuildConfig.sApplicationContext);
                            Iterator<AppModule> initIterator = LifecycleManager.this.modules.iterator();
                            while (initIterator.hasNext()) {
                                initIterator.next().onFirstLaunch("");
                            }
                            java.util.concurrent.ConcurrentHashMap<String, String> inParams = new java.util.concurrent.ConcurrentHashMap();
                            inParams.put(StringDecoder.decode(""), "");
                            Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), inParams);
                            ThreadHelper.postOnIdle(new StartupTask(LifecycleManager.this, activity));
                        }
                        Iterator<AppModule> modulesIterator = LifecycleManager.this.modules.iterator();
                        while (modulesIterator.hasNext()) {
                            modulesIterator.next().onActivityCreated(activity, "");
                        }
                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        boolean cameToForeground = false;
                        if (LifecycleManager.this.currentActivity == null) {
                            LifecycleManager.this.currentActivity = new WeakReference(activity);
                            BuildConfig.sIsAppInBackground = false;
                            Iterator<AppModule> modulesIterator = LifecycleManager.this.modules.iterator();
                            while (modulesIterator.hasNext()) {
                                modulesIterator.next().onForeground(activity);
                            }
                            cameToForeground = true;
                        } else {
                            LifecycleManager.this.currentActivity = new WeakReference(activity);
                        }
                        for (AppModule module : LifecycleManager.this.modules) {
                            module.onActivityResumed(activity);
                        }
                        java.util.HashMap<String, String> inParams = new java.util.HashMap<String, String>();
                        inParams.put(StringDecoder.decode(""), activity.getLocalClassName());
                        inParams.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        inParams.put(StringDecoder.decode(""), StringDecoder.decode(cameToForeground ? "" : ""));
                        this.activityStartTimes.put(activity.hashCode(), System.currentTimeMillis());
                        Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), inParams);
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                        for (AppModule module : LifecycleManager.this.modules) {
                            module.onActivityPaused(activity);
                        }
                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {
                        if (LifecycleManager.this.currentActivity != null && LifecycleManager.this.currentActivity.get() == activity) {
                            LifecycleManager.this.currentActivity = null;
                            BuildConfig.sIsAppInBackground = true;
                            Iterator<AppModule> modulesIterator = LifecycleManager.this.modules.iterator();
                            while (modulesIterator.hasNext()) {
                                modulesIterator.next().onBackground(activity);
                            }
                        }
                        long activityTime = 0L;
                        if (this.activityStartTimes.get(activity.hashCode()) != null && (this.activityStartTimes.get(activity.hashCode()) instanceof Long)) {
                            activityTime = this.activityStartTimes.get(activity.hashCode());
                        }
                        java.util.HashMap<String, String> inParams = new java.util.HashMap<String, String>();
                        inParams.put(StringDecoder.decode(""), activity.getLocalClassName());
                        inParams.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        long diffTime = activityTime > 0L ? System.currentTimeMillis() - activityTime : 0L;
                        inParams.put(StringDecoder.decode(""), TextBuilder.create("").append(diffTime).toString());
                        Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), inParams);
                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {
                        long diffTime;
                        int hashCode = activity.hashCode();
                        long activityTime = 0L;
                        if (this.activityStartTimes.get(hashCode) != null && (this.activityStartTimes.get(hashCode) instanceof Long)) {
                            activityTime = this.activityStartTimes.get(hashCode);
                        }
                        java.util.HashMap<String, String> inParams = new java.util.HashMap<String, String>();
                        inParams.put(StringDecoder.decode(""), activity.getLocalClassName());
                        inParams.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        diffTime = activityTime > 0L ? System.currentTimeMillis() - activityTime : 0L;
                        inParams.put(StringDecoder.decode(""), TextBuilder.create("").append(diffTime).toString());
                        Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), inParams);
                        this.activityStartTimes.remove(Integer.valueOf(hashCode));
                    }
                });
    }

}
