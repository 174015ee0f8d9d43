package com.norrivex.chopsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.lifecycle.AppModule;
import app.lifecycle.LifecycleManager;
import registry.LifecycleRegistry;

@RunWith(RobolectricTestRunner.class)
public class IdleChopSdkStartTest {

    @Test
    public void initStartsEveryModuleOnceAndHandsThemTheActivityLifecycle() {
        // The SDK keeps its start in statics; another test class may have started it in this process already.
        IdleChopSdk.initialized = false;
        LifecycleManager.enabled = false;
        assertThrows(RuntimeException.class, IdleChopSdk::getStatisticsService);

        IdleChopSdk.init(RuntimeEnvironment.getApplication());
        LifecycleManager manager = (LifecycleManager) LifecycleRegistry.callbacks;
        List<AppModule> modules = new ArrayList<>(manager.modules);
        assertEquals(18, modules.size());
        assertTrue(FacebookSdk.isInitialized());

        IdleChopSdk.init(RuntimeEnvironment.getApplication());
        assertEquals(modules, manager.modules);
        assertSame(IdleChopSdk.statisticsService, IdleChopSdk.getStatisticsService());
        // The ad module sits behind the hidden module list, so no ad service is registered.
        assertThrows(UnsupportedOperationException.class, IdleChopSdk::getAdService);

        List<String> heard = new ArrayList<>();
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
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("created", "foreground", "resumed", "paused", "background"), heard);
    }
}
