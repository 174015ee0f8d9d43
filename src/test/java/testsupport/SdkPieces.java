/*
 * Gathers the start steps the tests share so SDK code can run without IdleChopSdk.init. start
 * fills the statics and services that this code reads and returns the application. holdStatsQueue
 * swaps the stats queue's handler for one that accepts every message and never delivers it.
 */
package testsupport;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrivex.chopsdk.json_gson.MyJsonParser;

import org.robolectric.RuntimeEnvironment;

import app.prefs.PreferenceStore;
import app.report.EventQueue;
import app.service.ServiceProvider;
import app.service.impl.ServiceRegistry;
import config.BuildConfig;
import db.AdManager;
import json.JsonUtil;
import remoteconfig.ConfigModule;

/** The SDK's start pieces that the tests set up before the code they drive. */
public final class SdkPieces {
    private SdkPieces() {
    }

    /** The application context, JSON parser, service locator, config and prefs modules that IdleChopSdk.init and LifecycleManager.init set up. */
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        BuildConfig.sApplicationContext = app;
        JsonUtil.parser = new MyJsonParser();
        // ServiceProvider.getService in the tests depends on this initializer having been set.
        ServiceProvider.setInitializer(new AdManager.AdInitializer(new AdManager(new ServiceRegistry(app))));
        // ConfigModule and PreferenceStore are built only for what their constructors do; the
        // objects themselves are not kept.
        new ConfigModule();
        new PreferenceStore();
        return app;
    }

    /** The stats queue keeps the events instead of sending them (the transport has its own test); the caller sets EventQueue.handler back to null. */
    public static void holdStatsQueue() {
        // Handler's send and post methods, apart from the front-of-queue ones, all pass through
        // sendMessageAtTime. Returning true there reports each message as queued while none is
        // ever queued or run.
        EventQueue.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                return true;
            }
        };
    }
}
