/*
 * Builds an ordered list of app modules and passes Android lifecycle events on to each of them.
 * init fills the list, calls onInit on every module, and then registers activity callbacks on the
 * Application. Those callbacks turn activity events into module calls: first launch, created,
 * foreground, background, resumed and paused. They also send analytics events that carry the time
 * spent in each activity. The first activity creation posts StartupTask, which starts the timed
 * follow-up tasks that walk the same list. Each dispatch walks the list in insertion order, so the
 * order in which modules are added is the order in which they receive every event.
 */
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
    /**
     * Set on the first onActivityCreated, so first-launch handling runs once per manager,
     * separately from module registration.
     */
    public boolean initialized = false;
    /**
     * Guard for init. It is set before any module is built, so a repeated or re-entrant call to
     * init returns at once without duplicating modules or callbacks.
     */
    public boolean modulesRegistered = false;
    /**
     * Every event is delivered in insertion order. A module added twice receives each event twice.
     */
    public ArrayList<AppModule> modules = new ArrayList<>();
    /**
     * Holds the last resumed activity, or null when none is in the foreground. The resume and stop
     * callbacks use the null state to detect foreground and background transitions. A weak
     * reference does not keep a finished activity from being garbage collected.
     */
    public WeakReference<Activity> currentActivity = null;
    /**
     * Forwards each foreground state change to every module. ListenerRegisterTask puts this
     * listener into ListenerStore about a second after startup.
     */
    public ForegroundListener foregroundListener = new ForegroundListener() {
        @Override
        public void onStateChanged(boolean flag, int value) {
            for (AppModule module : LifecycleManager.this.modules) {
                module.onForegroundStateChanged(flag, value);
            }
        }
    };

    /**
     * The context must yield an Application from getApplicationContext, or the cast below throws
     * ClassCastException. Only the first call does any work.
     */
    public final void init(Context context) {
        if (this.modulesRegistered) return;
        this.modulesRegistered = true;
        // Eighteen core modules are added in a fixed order. That order is also the order of onInit
        // and of every later callback.
        TrackedTask trackedTask = new TrackedTask();
        this.modules.add(trackedTask);
        AdSdkInitializer adSdkInitializer = new AdSdkInitializer();
        this.modules.add(adSdkInitializer);
        CrashModule crashModule = new CrashModule();
        this.modules.add(crashModule);
        ConfigModule configModule = new ConfigModule();
        this.modules.add(configModule);
        AnalyticsModule analyticsModule = new AnalyticsModule();
        this.modules.add(analyticsModule);
        PreferenceStore preferenceStore = new PreferenceStore();
        this.modules.add(preferenceStore);
        PushModule pushModule = new PushModule();
        this.modules.add(pushModule);
        StatReporter statReporter = new StatReporter(new LogTags());
        this.modules.add(statReporter);
        ImageModule imageModule = new ImageModule();
        this.modules.add(imageModule);
        ReportManager reportManager = new ReportManager();
        this.modules.add(reportManager);
        DeviceModule deviceModule = new DeviceModule();
        this.modules.add(deviceModule);
        SessionModule sessionModule = new SessionModule();
        this.modules.add(sessionModule);
        PayModule payModule = new PayModule();
        this.modules.add(payModule);
        UpdateModule updateModule = new UpdateModule();
        this.modules.add(updateModule);
        SdkLifecycle sdkLifecycle = new SdkLifecycle();
        this.modules.add(sdkLifecycle);
        ShareModule shareModule = new ShareModule();
        this.modules.add(shareModule);
        TrackModule trackModule = new TrackModule();
        this.modules.add(trackModule);
        RiskModule riskModule = new RiskModule();
        this.modules.add(riskModule);
        // Optional modules come from a decoded list split by a decoded separator. If the decoded
        // list is empty, this whole block is skipped.
        if (!TextUtils.isEmpty(StringDecoder.decode(""))) {
            Logger.log(TAG, StringDecoder.decode(""), StringDecoder.decode(""));
            String[] runBlocking = StringDecoder.decode("").split(StringDecoder.decode(""));
            if (runBlocking != null && 0 != runBlocking.length) {
                for (int i = 0; i < runBlocking.length; i++) {
                    Logger.log(TAG, StringDecoder.decode(""), runBlocking[i]);
                    // Each token equal to one decoded value adds AppAdManager and LoginModule, and
                    // each token equal to another adds PayModuleLoader and GamePayModule. A
                    // repeated token adds its pair again.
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
        // onInit runs only after the optional modules are appended, so they get it too. For
        // example, one token matching the first value gives 20 modules an onInit call.
        Iterator<AppModule> iterator = this.modules.iterator();
        while (iterator.hasNext()) {
            iterator.next().onInit();
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    // Maps an activity's hashCode to its latest resume time in milliseconds. It is
                    // written on resume, read on stop and destroy, and removed on destroy.
                    // Activities with equal hash codes share one entry.
                    public java.util.HashMap<Integer, Long> activityStartTimes = new java.util.HashMap(5);

                    @Override
                    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                        // Keeps the first available application context, unless one was already
                        // set.
                        if (BuildConfig.sApplicationContext == null) {
                            BuildConfig.sApplicationContext = activity.getApplicationContext();
                        }
                        // On the first activity creation, the init call here returns at once
                        // because modulesRegistered is already true. The real work is calling
                        // onFirstLaunch on each module, sending one analytics event, and posting
                        // StartupTask with this activity.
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
                        // Every created activity, the first included, reaches the modules after
                        // the first-launch handling above.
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
                        // A null reference means no activity has been resumed since the app last
                        // went to the background. Only then do the modules get onForeground, and
                        // the event is flagged as a foreground entry.
                        if (LifecycleManager.this.currentActivity == null) {
                            LifecycleManager.this.currentActivity = new WeakReference(activity);
                            BuildConfig.sIsAppInBackground = false;
                            Iterator<AppModule> modulesIterator = LifecycleManager.this.modules.iterator();
                            while (modulesIterator.hasNext()) {
                                modulesIterator.next().onForeground(activity);
                            }
                            cameToForeground = true;
                        } else {
                            // Moving between activities inside the app only swaps the reference
                            // and fires no foreground event.
                            LifecycleManager.this.currentActivity = new WeakReference(activity);
                        }
                        for (AppModule module : LifecycleManager.this.modules) {
                            module.onActivityResumed(activity);
                        }
                        // The analytics event carries the activity class name, a fixed decoded
                        // value, and a value chosen by cameToForeground.
                        java.util.HashMap<String, String> inParams = new java.util.HashMap<String, String>();
                        inParams.put(StringDecoder.decode(""), activity.getLocalClassName());
                        inParams.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        inParams.put(StringDecoder.decode(""), StringDecoder.decode(cameToForeground ? "" : ""));
                        // This overwrites any earlier time for the same activity, so stop and
                        // destroy measure from the most recent resume.
                        this.activityStartTimes.put(activity.hashCode(), System.currentTimeMillis());
                        Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), inParams);
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                        // Pausing is forwarded as is and does not touch the foreground state,
                        // which changes only on resume and stop.
                        for (AppModule module : LifecycleManager.this.modules) {
                            module.onActivityPaused(activity);
                        }
                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {
                        // The app counts as backgrounded only when the stopped activity is the
                        // current one. When going from A to B, Android resumes B before stopping
                        // A, so A's stop leaves B current and sends nothing. When the user leaves
                        // the app, the current activity stops, the reference becomes null, the
                        // background flag is set, and every module gets onBackground.
                        if (LifecycleManager.this.currentActivity != null && LifecycleManager.this.currentActivity.get() == activity) {
                            LifecycleManager.this.currentActivity = null;
                            BuildConfig.sIsAppInBackground = true;
                            Iterator<AppModule> modulesIterator = LifecycleManager.this.modules.iterator();
                            while (modulesIterator.hasNext()) {
                                modulesIterator.next().onBackground(activity);
                            }
                        }
                        // The duration runs from the latest resume. For example, a resume at 10000
                        // and a stop at 13500 report "3500", and a missing entry reports 0. The
                        // entry is kept so that destroy can report as well.
                        long activityTime = 0L;
                        if (this.activityStartTimes.get(activity.hashCode()) != null && (this.activityStartTimes.get(activity.hashCode()) instanceof Long)) {
                            activityTime = this.activityStartTimes.get(activity.hashCode());
                        }
                        java.util.HashMap<String, String> inParams = new java.util.HashMap<String, String>();
                        inParams.put(StringDecoder.decode(""), activity.getLocalClassName());
                        inParams.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        long diffTime = activityTime > 0L ? System.currentTimeMillis() - activityTime : 0L;
                        inParams.put(StringDecoder.decode(""), TextBuilder.of("").append(diffTime).toString());
                        Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), inParams);
                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {
                        // Reports the time since the latest resume, as the stop callback does, and
                        // then removes the entry so the map does not keep growing with finished
                        // activities. Integer.valueOf matches the boxed key that put used.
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
                        inParams.put(StringDecoder.decode(""), TextBuilder.of("").append(diffTime).toString());
                        Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), inParams);
                        this.activityStartTimes.remove(Integer.valueOf(hashCode));
                    }
                });
    }

}
