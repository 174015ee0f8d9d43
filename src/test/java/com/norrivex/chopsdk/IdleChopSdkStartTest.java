/*
 * Starts the SDK through IdleChopSdk.init on the Robolectric application and checks what the start
 * leaves behind: LifecycleManager installed as LifecycleRegistry.callbacks with its module list,
 * Facebook initialised, and the debuggable flag following the host's ApplicationInfo. Each test
 * first clears initialized and LifecycleManager.enabled so that init really runs. tearDown resets
 * sIsDebuggable because the second test sets it.
 */
package com.norrivex.chopsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.config2.AppConfig;
import app.device.DeviceInfoCache;
import app.lifecycle.AppModule;
import app.lifecycle.LifecycleManager;
import config.BuildConfig;
import registry.LifecycleRegistry;

@RunWith(RobolectricTestRunner.class)
public class IdleChopSdkStartTest {

    @After
    public void tearDown() {
        BuildConfig.sIsDebuggable = false;
    }

    @Test
    public void initStartsEveryModuleOnceAndHandsThemTheActivityLifecycle() {
        // The SDK keeps its start in statics; another test class may have started it in this process already.
        IdleChopSdk.initialized = false;
        LifecycleManager.enabled = false;
        // Before init, asking for the statistics service throws.
        assertThrows(RuntimeException.class, IdleChopSdk::getStatisticsService);

        IdleChopSdk.init(RuntimeEnvironment.getApplication());
        LifecycleManager manager = (LifecycleManager) LifecycleRegistry.callbacks;
        // A copy is kept so the second init can be compared against it.
        List<AppModule> modules = new ArrayList<>(manager.modules);
        assertEquals(18, modules.size());
        assertTrue(FacebookSdk.isInitialized());
        assertFalse(BuildConfig.sIsDebuggable);

        // A repeated init leaves the module list unchanged, so no module is added twice.
        IdleChopSdk.init(RuntimeEnvironment.getApplication());
        assertEquals(modules, manager.modules);
        assertSame(IdleChopSdk.statisticsService, IdleChopSdk.getStatisticsService());
        // The ad module sits behind the hidden module list, so no ad service is registered.
        assertThrows(UnsupportedOperationException.class, IdleChopSdk::getAdService);

        List<String> heard = new ArrayList<>();
        // This module is added after init and still hears the events below, so the manager reads
        // its modules list when each event is dispatched.
        manager.modules.add(new AppModule() {
            @Override
            public void onActivitySwitched(Activity activity, String action) {
                heard.add("created");
            }

            @Override
            public void onAppForeground(Activity activity) {
                heard.add("foreground");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                heard.add("resumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                heard.add("paused");
            }

            @Override
            public void onBackground(Activity activity) {
                heard.add("background");
            }
        });
        // setup() runs create, start and resume, then pause and stop follow, which yields the five
        // calls in the order asserted below.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("created", "foreground", "resumed", "paused", "background"), heard);
    }

    @Test
    public void aDebuggableHostTurnsTheDebugBranchesOn() {
        IdleChopSdk.initialized = false;
        LifecycleManager.enabled = false;
        // The did is cleared so that the start sends the device-id request.
        DeviceInfoCache.did = "";
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;

        IdleChopSdk.init(RuntimeEnvironment.getApplication());

        assertTrue(BuildConfig.sIsDebuggable);
        // A debuggable start also turns ADJUST_PRODUCT off.
        assertFalse(AppConfig.AdjustConfig2.ADJUST_PRODUCT);
        // the start's did request fails at its header named "", and a debuggable host rethrows that on the main thread
        assertThrows(RuntimeException.class, () -> {
            // Pumps the main looper for up to about 5 s (500 × 10 ms) until the rethrown exception
            // escapes from idle().
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        });
    }
}
