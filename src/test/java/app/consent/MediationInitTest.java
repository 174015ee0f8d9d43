/*
 * Robolectric tests of mediation start-up and ad loading. Modules register with AdModuleRegistry
 * and each network is started through its InitListener with an Init that records results. Some of
 * that work finishes off the main thread, so drive runs the main looper until a condition holds.
 * Loads go either through a SequentialAdLoader reporting to a Slot, or straight to one adapter
 * through loadOne. Shown notes every show callback so a test can compare their full order. setUp
 * resets the static AdapterConfig callback, the registry's listeners and the ConsentManager
 * singleton, so no test depends on another.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.norrivex.chopsdk.bean.config.AdPlaceData;
import com.norrivex.chopsdk.bean.config.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import adapi.MediationAdapter;
import ads.applovin.AppLovinRewardedAdapter;
import ads.loader.AdLoader;
import ads.loader.SequentialAdLoader;
import ads.vungle.VungleInterstitialAd;
import ads.vungle.reward.VungleRewardedAdapter;
import app.ad.AdBase;
import app.ad.BannerAd;
import app.ad.InterstitialAd2;
import app.ad.RewardAd;
import app.ad.sdk.MaxBannerAdapter;
import app.adapter.AdapterFactory;
import app.adapter.AdapterConfig;
import app.admob.AdmobInitializer;
import app.admob.wrap.SdkListener;
import app.ads.interstitial.AdmobInterstitialAdapter;
import app.applovin.AppLovinAdModule;
import applovin.interstitial.InterstitialAdapter;
import core.AdModuleRegistry;
import core.InitCallback;
import core.InitListener;
import errors.AdErrorCode;
import sdkinit.SdkInitializer;
import testsupport.SdkPieces;

/**
 * The networks' start: AppAdManager starts the AdMob and AppLovin modules (`initialize`), each registers its network;
 * the network registry starts it (`configureAndInit`) and it waits for the consent flow (ConsentManager, over the UMP
 * stand-in) before it initialises its SDK and runs the loads queued meanwhile. Then each network's adapters loading
 * and showing through the SDK stand-ins, and the error paths of one waterfall
 * (SequentialAdLoader, AdRequestHolder, LoadTimeoutTask).
 */
@RunWith(RobolectricTestRunner.class)
public class MediationInitTest {

    /** The network registry's side of one network's init (SdkInitCallback): notes what it hears. */
    static class Init implements InitCallback {
        /**
         * Synchronised because drive reads it on the test thread while results may be added from
         * other threads; results are noted as "result <success> <code>".
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());

        @Override public void reportResult(boolean success, String name, int code, String message) {
            heard.add("result " + success + " " + code);
        }

        /**
         * Answers 0 for every key.
         */
        @Override public int getInt(String key) { return 0; }

        @Override public void onConsentComplete() { heard.add("consent"); }
    }

    /** The loader queue's side of a waterfall: notes the codes it hears. */
    static class Slot implements AdLoader.AdLoadListener {
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());
        final List<AdBase> ads = new ArrayList<>();

        @Override public void onAdLoaded(Context context, AdLoader adLoader, List<AdBase> loaded) {
            ads.addAll(loaded);
            heard.add("loaded");
        }

        @Override public void onAdFailed(Context context, AdLoader adLoader, int code, String errMsg) {
            heard.add("failed " + code);
        }
    }

    /** A show listener: notes each callback the adapters report. */
    static class Shown implements RewardAd.RewardListener, InterstitialAd2.InterstitialListener, BannerAd.BannerListener {
        final List<String> heard = new ArrayList<>();

        @Override public void onShowStart(AdBase ad) { heard.add("before show"); }
        @Override public void onAdShow(AdBase ad) { heard.add("displayed"); }
        @Override public void onAdPaid(AdBase ad) { heard.add("paid"); }
        @Override public void onRewarded(AdBase ad) { heard.add("rewarded"); }
        @Override public void onAdClose(AdBase ad) { heard.add("hidden"); }
        @Override public void onAdClick(AdBase ad) { heard.add("clicked"); }
        @Override public void onAdEnd(AdBase ad) { heard.add("ended"); }
        @Override public void onAdError(AdBase ad, int errorCode, String errorMsg) { heard.add("error " + errorCode); }
    }

    private final SdkListener sdk = new SdkListener();
    private Activity activity;
    /**
     * The callback reads this field on every getAppId call, whatever the action, so a test can
     * change it before starting a module.
     */
    private String appId = "app-id";

    @Before
    public void setUp() throws Exception {
        // what IdleChopSdk.init and LifecycleManager.init do
        SdkPieces.start();
        // what AppAdManager.initAdSdk sets before it starts the modules: the networks' app ids and switches
        AdapterConfig.INSTANCE.setCallback(new AdapterConfig.Callback() {
            @Override public String getAppId(String action) { return appId; }

            @Override public boolean isSamplingEnabled(String feature) { return false; }
        });
        // Cleared so that indexes 0 and 1 in startNetworks, and 0 in startAlone, are this test's
        // modules.
        AdModuleRegistry.INSTANCE.getListeners().clear();
        // a fresh consent flow per test
        Field instance = ConsentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void drive(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 s of wall time. Each pass runs the main looper's due tasks, then
        // sleeps 10 ms so other threads can progress, and the test fails with "timed out" past the
        // limit.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static SequentialAdLoader waterfall(Slot slot, SdkListener sdk, String format, String... platforms) {
        AdPlaceData place = new AdPlaceData().setId("slot").setFormat(format);
        for (String p : platforms) {
            // An empty platform also gets an empty unit id; with no platforms the place has no
            // requests at all.
            place.adRequests.add(new AdRequest().setPlatform(p).setAdUnitId(p.isEmpty() ? "" : "unit-" + p));
        }
        return new SequentialAdLoader(slot, place, sdk);
    }

    private static void load(SequentialAdLoader loader, Context context) {
        loader.load(context, "activation", new Bundle(), System.currentTimeMillis());
    }

    // A network that starts collecting the consent state after it turned complete hears it twice (the initial value
    // and the change both read as complete); its result is reported once.
    private static void assertConsentThenSuccess(Init init) {
        // The first entry must be the consent, the last a success with code 0, and no second
        // success may appear.
        assertEquals("consent", init.heard.get(0));
        assertEquals("result true 0", init.heard.get(init.heard.size() - 1));
        assertEquals(1, Collections.frequency(init.heard, "result true 0"));
    }

    /** AppAdManager starts both modules; the registry then starts each network by its tag, as SdkListener does. */
    private MediationAdapter[] startNetworks(AdmobInitializer admob, AppLovinAdModule max, Init admobInit, Init maxInit) {
        admob.initialize();
        max.initialize();
        // Modules register in the order initialize is called, so index 0 is AdMob and index 1 is
        // AppLovin.
        List<InitListener> networks = AdModuleRegistry.INSTANCE.getListeners();
        assertEquals(2, networks.size());
        return new MediationAdapter[] {
                networks.get(0).configureAndInit(RuntimeEnvironment.getApplication(), admobInit),
                networks.get(1).configureAndInit(RuntimeEnvironment.getApplication(), maxInit)
        };
    }

    /** Starts one network as AppAdManager and the registry do, with the consent flow dismissed, until it is ready. */
    private static void startAlone(AdapterFactory module, BooleanSupplier ready) throws InterruptedException {
        module.initialize();
        // The registry holds only this module, and consent is completed directly instead of
        // through the UMP flow.
        AdModuleRegistry.INSTANCE.getListeners().get(0).configureAndInit(RuntimeEnvironment.getApplication(), new Init());
        ConsentManager.Companion.getInstance().setConsentComplete();
        drive(ready);
    }

    /** One adapter's load, as the waterfall's AdRequestHolder calls it; answers the ads it loaded. */
    private List<AdBase> loadOne(loader.AdLoader adapter, String unitId) {
        List<AdBase> loaded = new ArrayList<>();
        adapter.load(activity, unitId, "place", "", new loader.AdLoadCallback() {
            @Override public void onLoadStart() { }
            @Override public void onLoadFailed(Context context, int code, String message) { }
            @Override public void onLoaded(AdBase ad) { loaded.add(ad); }
        }, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        return loaded;
    }

    @Test
    public void consentNotRequiredLetsBothNetworksInitialiseAndRunTheirQueuedLoads() throws Exception {
        AdmobInitializer admob = new AdmobInitializer();
        AppLovinAdModule max = new AppLovinAdModule();
        Init admobInit = new Init();
        Init maxInit = new Init();
        MediationAdapter[] started = startNetworks(admob, max, admobInit, maxInit);
        // configureAndInit answers the module itself.
        assertSame(admob, started[0]);
        assertSame(max, started[1]);

        // loads asked for while the networks wait for consent are queued
        sdk.adapters.put("admob", format -> new AdmobInterstitialAdapter(admob));
        sdk.adapters.put("max", format -> new InterstitialAdapter(max));
        Slot admobSlot = new Slot();
        Slot maxSlot = new Slot();
        load(waterfall(admobSlot, sdk, "interstitial", "admob"), activity);
        load(waterfall(maxSlot, sdk, "interstitial", "max"), activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Until consent completes, neither SDK starts, no result is reported and both loads stay
        // pending.
        assertFalse(admob.isInitialized());
        assertFalse(max.isReady());
        assertTrue(admobInit.heard.isEmpty());
        assertTrue(admobSlot.heard.isEmpty());
        assertTrue(maxSlot.heard.isEmpty());

        // the foreground's consent request: UMP answers "not required"
        ConsentManager.Companion.getInstance().show(activity, null);
        // Waits for one answer per slot and for both of MAX's entries: the consent and the result.
        drive(() -> admobSlot.heard.size() == 1 && maxSlot.heard.size() == 1 && maxInit.heard.size() == 2);

        assertTrue(ConsentManager.Companion.getInstance().isConsentComplete());
        assertConsentThenSuccess(admobInit);
        assertConsentThenSuccess(maxInit);
        assertTrue(admob.isInitialized());
        assertTrue(max.isReady());
        assertTrue(max.isSdkAvailable());
        assertEquals(List.of("loaded"), admobSlot.heard);
        assertEquals(List.of("loaded"), maxSlot.heard);
        assertTrue(admobSlot.ads.get(0) instanceof AdmobInterstitialAdapter);
        // The MAX ad's adType holds the request's unit id.
        assertEquals("unit-max", maxSlot.ads.get(0).adType);
    }

    @Test
    public void consentDismissedOutsideTheListedCountriesAlsoStartsTheNetworks() throws Exception {
        AdmobInitializer admob = new AdmobInitializer();
        AppLovinAdModule max = new AppLovinAdModule();
        Init admobInit = new Init();
        Init maxInit = new Init();
        startNetworks(admob, max, admobInit, maxInit);
        List<String> queued = Collections.synchronizedList(new ArrayList<>());
        // Each load is posted with a give-up Runnable; neither runs while consent is pending.
        admob.post(() -> queued.add("admob"), () -> queued.add("admob gave up"));
        max.runOrQueue(() -> queued.add("max"), () -> queued.add("max gave up"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(queued.isEmpty());

        // GDPR switch off, or the device's country not listed: AppAdManager dismisses the consent flow
        ConsentManager.Companion.getInstance().setConsentComplete();
        // Both queued tasks run, not their give-ups, once each network has heard the consent and
        // reported success.
        drive(() -> queued.size() == 2 && admobInit.heard.size() == 2 && maxInit.heard.size() == 2);

        assertTrue(queued.contains("admob"));
        assertTrue(queued.contains("max"));
        assertConsentThenSuccess(admobInit);
        assertConsentThenSuccess(maxInit);

        // a load posted once AdMob has started (its isInitialized check made just before) runs at once
        admob.post(() -> queued.add("admob late"), () -> queued.add("admob late gave up"));
        // Checked with no idle in between, so the late task ran inside post itself.
        assertTrue(queued.contains("admob late"));
    }

    @Test
    public void admobWithoutAnAppIdReportsFailureAndLoadsGiveUp() {
        // getAppId now answers an empty id for every action.
        appId = "";
        AdmobInitializer admob = new AdmobInitializer();
        admob.initialize();
        Init init = new Init();

        // Without an app id, configureAndInit answers null and reports failure code -1 without
        // waiting for consent.
        assertNull(AdModuleRegistry.INSTANCE.getListeners().get(0).configureAndInit(activity, init));

        assertEquals(List.of("result false -1"), init.heard);
        List<String> queued = new ArrayList<>();
        admob.post(() -> queued.add("load"), () -> queued.add("gave up"));
        // After the failed start, a post runs its give-up at once, never the task.
        assertEquals(List.of("gave up"), queued);
    }

    @Test
    public void maxThatNeverInitialisesReportsFailureAtTheAttemptLimit() throws Exception {
        // The SDK's private flag is set to false for the attempt and restored in finally.
        Field initialized = AppLovinSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        Object was = initialized.get(AppLovinSdk.getInstance(activity));
        initialized.set(AppLovinSdk.getInstance(activity), false);
        AppLovinAdModule max = new AppLovinAdModule();
        Init init = new Init();
        max.setInitCallback(init);
        // Attempts are set one past the limit, so this attempt reports failure instead of trying
        // again.
        max.setInitAttempts(max.getMaxInitAttempts() + 1);
        try {
            max.tryInitialize(activity, false);
        } finally {
            initialized.set(AppLovinSdk.getInstance(activity), was);
        }

        // Even after the failure the module reads as ready, and exactly one failure with code -1
        // is reported.
        assertTrue(max.isReady());
        assertEquals(List.of("result false -1"), init.heard);
    }

    @Test
    public void maxAdaptersLoadAndShowReportingUnderTheProjectsNames() throws Exception {
        AppLovinAdModule max = new AppLovinAdModule();
        startAlone(max, max::isReady);

        AppLovinRewardedAdapter rewarded = new AppLovinRewardedAdapter(max);
        assertEquals(List.of(rewarded), loadOne(rewarded, "unit-rewarded"));
        Shown rewardedShown = new Shown();
        assertTrue(rewarded.show(activity, rewardedShown).getFirst());
        shadowOf(Looper.getMainLooper()).idle();
        // A rewarded show reports start, display, payment, reward and close in that order.
        assertEquals(List.of("before show", "displayed", "paid", "rewarded", "hidden"), rewardedShown.heard);

        InterstitialAdapter interstitial = new InterstitialAdapter(max);
        assertEquals(List.of(interstitial), loadOne(interstitial, "unit-interstitial"));
        Shown interstitialShown = new Shown();
        assertTrue(interstitial.show(activity, interstitialShown).getFirst());
        shadowOf(Looper.getMainLooper()).idle();
        // Same sequence as the rewarded ad, without the reward.
        assertEquals(List.of("before show", "displayed", "paid", "hidden"), interstitialShown.heard);

        // a banner shows by putting its loaded view in the container; without one it reports the error
        FrameLayout container = new FrameLayout(activity);
        Shown bannerShown = new Shown();
        // A banner adapter that has not loaded shows nothing and reports SHOW_AD_NOT_OK through
        // onAdError.
        assertFalse(new MaxBannerAdapter(max).show(container, bannerShown));
        assertEquals(List.of("error " + AdErrorCode.SHOW_AD_NOT_OK.code), bannerShown.heard);
        MaxBannerAdapter banner = new MaxBannerAdapter(max);
        assertEquals(List.of(banner), loadOne(banner, "unit-banner"));
        assertTrue(banner.show(container, new Shown()));
        // The loaded view is added as the container's first child.
        assertSame(banner.getAdView(), container.getChildAt(0));
    }

    @Test
    public void admobInterstitialLoadsAndShowsReportingUnderTheProjectsNames() throws Exception {
        AdmobInitializer admob = new AdmobInitializer();
        startAlone(admob, admob::isInitialized);
        AdmobInterstitialAdapter interstitial = new AdmobInterstitialAdapter(admob);
        assertEquals(List.of(interstitial), loadOne(interstitial, "unit-interstitial"));

        Shown shown = new Shown();
        assertTrue(interstitial.show(activity, shown).getFirst());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("before show", "displayed", "paid", "hidden"), shown.heard);
        // Once the show closes, the adapter drops its reference to the AdMob ad.
        assertNull(interstitial.interstitialAd);
    }

    @Test
    public void vungleAdaptersReportTheCloseWhenTheAdEnds() {
        // Always initialised, and runs each awaited task at once, so the Vungle adapters need no
        // network start.
        SdkInitializer ready = new SdkInitializer() {
            @Override public boolean isInitialized() { return true; }
            @Override public void awaitInit(Runnable task, Runnable onFail) { task.run(); }
        };
        VungleInterstitialAd interstitial = new VungleInterstitialAd(ready);
        assertEquals(List.of(interstitial), loadOne(interstitial, "unit-interstitial"));
        Shown interstitialShown = new Shown();
        assertTrue(interstitial.show(activity, interstitialShown).getFirst());
        shadowOf(Looper.getMainLooper()).idle();
        // Vungle reports "ended" before "hidden" and reports no payment.
        assertEquals(List.of("before show", "displayed", "ended", "hidden"), interstitialShown.heard);

        VungleRewardedAdapter rewarded = new VungleRewardedAdapter(ready);
        assertEquals(List.of(rewarded), loadOne(rewarded, "unit-rewarded"));
        Shown rewardedShown = new Shown();
        assertTrue(rewarded.show(activity, rewardedShown).getFirst());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("before show", "displayed", "rewarded", "ended", "hidden"), rewardedShown.heard);
    }

    @Test
    public void waterfallErrorsReportTheirCodes() {
        Slot slot = new Slot();
        // An empty format fails with FORMAT_ERROR, and a place with no requests with
        // ADREQUEST_ERROR.
        load(waterfall(slot, sdk, ""), activity);
        load(waterfall(slot, sdk, "interstitial"), activity);
        // a request without a unit id fails in AdRequestHolder; an unknown network has no adapter
        load(waterfall(slot, sdk, "interstitial", ""), activity);
        load(waterfall(slot, sdk, "interstitial", "nobody"), activity);

        // No idle happens between the loads, so each failure was reported within its load call, in
        // the same order.
        assertEquals(List.of(
                "failed " + AdErrorCode.FORMAT_ERROR.code,
                "failed " + AdErrorCode.ADREQUEST_ERROR.code,
                "failed " + AdErrorCode.UNITID_ERROR.code,
                "failed " + AdErrorCode.ADAPTER_NULL.code), slot.heard);
    }

    @Test
    public void loadErrorMovesToTheNextRequestAndSilenceTimesOut() {
        List<loader.AdLoadCallback> silent = new ArrayList<>();
        // An adapter that fails at once with code 3; the waterfall goes on to the next request and
        // the slot never hears that code.
        sdk.adapters.put("broken", format -> (context, unitId, instanceId, placeId, callback, extras) ->
                callback.onLoadFailed(context, 3, "no fill"));
        // An adapter that starts and never answers; its callback is kept so the test can answer
        // late.
        sdk.adapters.put("silent", format -> (context, unitId, instanceId, placeId, callback, extras) -> {
            callback.onLoadStart();
            silent.add(callback);
        });
        Slot slot = new Slot();

        load(waterfall(slot, sdk, "interstitial", "broken", "silent"), activity);
        // The silent adapter was already reached within the load call, so the broken request's
        // failure moved the waterfall on synchronously.
        assertEquals(1, silent.size());
        shadowOf(Looper.getMainLooper()).idleFor(59, TimeUnit.SECONDS);
        // 59 s of silence is not yet a timeout.
        assertTrue(slot.heard.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // At 60 s in total the timeout fires and the slot hears TIME_OUT.
        assertEquals(List.of("failed " + AdErrorCode.TIME_OUT.code), slot.heard);

        // the network's own error after the timeout is not heard again
        silent.get(0).onLoadFailed(activity, 3, "late");
        // The list is unchanged, still holding only the timeout.
        assertEquals(List.of("failed " + AdErrorCode.TIME_OUT.code), slot.heard);
    }
}
