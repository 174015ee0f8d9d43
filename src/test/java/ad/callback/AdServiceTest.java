/*
 * Robolectric tests of the ad service's show paths, called both from the game's callback and from
 * the Unity bridge AD. setUp builds the SDK pieces and an AppAdManager, then fetches the
 * registered IIdleChopAdService. Tests feed a mediation config through MediationHolder, call
 * showAd or showBanner, and drive the main looper until the recorded callbacks arrive. Heard and
 * UnityPlayer.messages keep calls in order, so the assertions check both which callbacks came and
 * their sequence. Cached-ad paths skip showAd and call showAdAsync directly with an ad that
 * RewardedAdWrapper has loaded.
 */
package ad.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.norrivex.chopBridge.AD;
import com.norrivex.chopsdk.IdleChopSdk;
import com.norrivex.chopsdk.base.ad.IAdShowCallback;
import com.norrivex.chopsdk.base.ad.IAdShowCallbackWrap;
import com.norrivex.chopsdk.base.ad.IIdleChopAdService;
import com.norrivex.chopsdk.base.ad.IdleChopAd;
import com.norrivex.chopsdk.base.ad.IdleChopShowAdInfo;
import com.norrivex.chopsdk.bean.config.MediationData;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ad.config.MediationHolder;
import app.ad.AdBase;
import app.admob.TaskRunner;
import app.ads.AppAdManager;
import app.consent.Quadruple;
import app.platform.PlatformBridge;
import app.report.EventQueue;
import app.report.ReportManager;
import app.rewarded.RewardedAdWrapper;
import app.service.ServiceProvider;
import errors.AdErrorCode;
import keys.LogKeys;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import loader.AdLoadCallback;
import testsupport.SdkPieces;

/**
 * The ad service (IIdleChopAdService) as AppAdManager registers it, with AppAdManager created and started as
 * LifecycleManager would (its module list is a hidden string, so LifecycleManager itself never creates it).
 *
 * With the hidden strings every scene name the service and the ad cache compare against is "": canShowAd answers
 * false for any scene (SCENE_IS_EMPTY or SCENE_IS_UNKNOWN), and the cache holds no ad for a named scene, so a show
 * goes the no-cache way. A cached ad's show is checked from AdService.showAdAsync, the step showAd takes for one.
 * The scene "" itself, which every `when` would match, never gets that far: canShowAd returns false on
 * `adSceneType.isNullOrEmpty()` before it asks the cache, and showAd's checkShowReady stops it with
 * REACH_FORMAT_NULL before resolveCachedAd; so canShowAd can't be shown turning true for any scene.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {

    /** The game's callback: notes each call, in order. */
    static class Heard implements IAdShowCallback {
        /**
         * Appended in call order, so the list doubles as the callback sequence the assertions
         * compare.
         */
        final List<String> calls = new ArrayList<>();

        @Override public Boolean canShowNow() { return null; }
        @Override public void onCacheStatus(boolean flag) { calls.add("cache " + flag); }
        @Override public void onAdEnd(IdleChopAd ad) { calls.add("end"); }
        @Override public void onRewarded(IdleChopAd ad) { calls.add("rewarded"); }
        @Override public void reach() { calls.add("reach"); }
        @Override public void onNoNet() { calls.add("no net"); }
        /**
         * Only the code is recorded, here and in the other error callbacks, so assertions don't
         * depend on message text.
         */
        @Override public void reachFail(int code, String message) { calls.add("reachFail " + code); }
        @Override public void onAdShow(IdleChopAd ad) { calls.add("show"); }
        @Override public void onAdClick(IdleChopAd ad) { calls.add("click"); }
        @Override public void onAdClose(IdleChopAd ad) { calls.add("close"); }
        @Override public void onShowError(int code, String message) { calls.add("showError " + code); }
        @Override public void onRepeatShow(int code, String message) { calls.add("repeat " + code); }
    }

    /**
     * The service as AppAdManager registered it with ServiceProvider during setUp.
     */
    private IIdleChopAdService service;
    private Activity activity;

    @Before
    public void setUp() {
        // what IdleChopSdk.init and LifecycleManager.init set up before the ad module
        SdkPieces.start();
        SdkPieces.holdStatsQueue();
        new ReportManager();

        AppAdManager appAdManager = new AppAdManager();
        appAdManager.onInit();
        // Runs the work onInit posted to the main looper before the service is looked up.
        idle();
        // setup() takes the activity through create, start and resume, so shows get a live
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service = ServiceProvider.getService(IIdleChopAdService.class);
    }

    @After
    public void tearDown() {
        // Resets the static state the tests touch, so one test's queue handler or Unity messages
        // don't leak into the next.
        EventQueue.handler = null;
        UnityPlayer.messages.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until [done] holds (the service works on Dispatchers.IO, its callbacks come on Main). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep and a looper idle, about 5 s, which is longer than the
        // 3 s real-time wait. It returns without failing on timeout and leaves the assertions to
        // catch it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // One more idle flushes callbacks posted just as the condition turned true.
        idle();
    }

    /** The mediation config as the fetcher hands it to its holder: one slot, of another format. */
    private static void mediationConfigArrived() {
        // Passed through onFetched with the mediation keys, the same call the fetcher makes, so
        // the holder parses it as real config.
        MediationHolder.INSTANCE.onFetched(LogKeys.MEDIATION_SEC, LogKeys.MEDIATION_FUNC,
                "{\"placements\":[{\"id\":\"slot_1\",\"format\":\"other\",\"ad_requests\":[]}]}");
    }

    @Test
    public void unknownSceneWithoutCacheReportsTheLoadError() throws InterruptedException {
        mediationConfigArrived();
        Heard heard = new Heard();

        // The third IdleChopShowAdInfo argument is false, so this show does not wait for a
        // real-time load.
        service.showAd(activity, "reward", heard, new IdleChopShowAdInfo("slot", "{}", false));
        // Waits for three calls, the length of the expected sequence, so the assertion sees the
        // whole run.
        await(() -> heard.calls.size() >= 3);

        // no cache and no wait: the fallback loads the scene through the ad cache, which has no slot for it
        assertEquals(List.of("reach", "cache false", "showError -1"), heard.calls);
    }

    @Test
    public void realTimeLoadTimesOutThenFallsBackAndRepeatedShowIsRefused() throws InterruptedException {
        mediationConfigArrived();
        Heard first = new Heard();
        Heard second = new Heard();

        service.showAd(activity, "reward", first, new IdleChopShowAdInfo("slot", "{}", true));
        // Two calls (reach, cache false) mean the first show is now waiting, so the second show
        // overlaps it.
        await(() -> first.calls.size() >= 2);
        // the first show waits (up to AdShowMasterInfo.waitTime, 3 s) for the real-time load
        service.showAd(activity, "reward", second, new IdleChopShowAdInfo("slot", "{}", true));
        // A single repeat call and nothing else: the refused show never reaches reach or the cache
        // state.
        await(() -> second.calls.size() >= 1);
        // Then the wait ends and the first show gets its load error.
        await(() -> first.calls.size() >= 3);

        assertEquals(List.of("repeat " + AdErrorCode.SHOW_REPEAT_SHOW.code), second.calls);
        assertEquals(List.of("reach", "cache false", "showError -1"), first.calls);
    }

    @Test
    public void aFilledSlotWithNoAdInTheCacheEndsTheWaitAtOnce() {
        // the listener showAd's real-time load hands the ad cache; the cache holds no ad for the scene
        AdService adService = (AdService) service;
        // The adapter completes this with a quadruple whose second element is the code the
        // assertion reads; passing null makes it a deferred with no parent job.
        CompletableDeferred<Quadruple<Boolean, Integer, String, AdBase>> result = CompletableDeferredKt.CompletableDeferred((Job) null);
        // onAdLoaded is called straight away, as if the real-time load had filled, while the cache
        // holds no ad for the scene.
        new ShowListenerAdapter(result, adService, "reward", "req", 0L, null, ServiceProvider.getService(PlatformBridge.class),
                new IdleChopShowAdInfo("slot", "{}", true), activity, new IAdShowCallbackWrap(adService.getScope(), new Heard()),
                new Bundle(), "reward", new Ref.BooleanRef(), 1).onAdLoaded();

        // getCompleted throws if the deferred were still open, so this also shows that onAdLoaded
        // completed it synchronously.
        assertEquals(AdErrorCode.SHOW_NO_CACHE.code, (int) result.getCompleted().getSecond());
    }

    @Test
    public void showRequestsMissingPiecesFailTheReach() throws InterruptedException {
        Heard noScene = new Heard();
        Heard noInfo = new Heard();
        Heard noContainer = new Heard();

        // one at a time: a show started while another still runs is refused with onRepeatShow
        service.showAd(activity, "", noScene, new IdleChopShowAdInfo("slot", "{}", true));
        await(() -> noScene.calls.size() >= 1);
        service.showAd(activity, "reward", noInfo, null);
        await(() -> noInfo.calls.size() >= 1);
        service.showBanner(null, "banner", new IdleChopShowAdInfo("slot", "{}", false), noContainer);
        await(() -> noContainer.calls.size() >= 1);

        // Each refusal is a single reachFail with no reach before it, so the check happens before
        // the show begins.
        assertEquals(List.of("reachFail " + AdErrorCode.REACH_FORMAT_NULL.code), noScene.calls);
        assertEquals(List.of("reachFail " + AdErrorCode.REACH_SHOWINFO_NULL.code), noInfo.calls);
        assertEquals(List.of("reachFail " + AdErrorCode.REACH_CONTAINER_NULL.code), noContainer.calls);
    }

    @Test
    public void cachedRewardedAdReportsShowRewardAndCloseThenAllowsTheNextShow() throws InterruptedException {
        // Loaded through RewardedAdWrapper rather than the service's cache, so showAdAsync is
        // reached directly.
        AdBase ad = loadRewardedAd();

        Heard heard = new Heard();
        show((AdService) service, ad, heard);
        // Waits for close rather than for a count, since close is the last callback of a full
        // show.
        await(() -> heard.calls.contains("close"));

        // the adapters' scrambled names mapped back: impression -> show, earned -> rewarded, dismissed -> close
        assertEquals(List.of("show", "rewarded", "close"), heard.calls);
        // the closed ad no longer counts as on screen
        assertFalse(ads.ShowTracker.INSTANCE.reportIfShowing("reward", "next", 0L, ""));
    }

    @Test
    public void unityBridgeForwardsTheShowCallbacksToUnity() throws InterruptedException {
        mediationConfigArrived();
        // IdleChopSdk.initialized is forced true for the bridge calls and restored in finally,
        // even when the wait or an assertion throws.
        boolean started = IdleChopSdk.initialized;
        IdleChopSdk.initialized = true;
        UnityPlayer.messages.clear();
        try {
            // Querying must not post any Unity message; only shows do.
            assertFalse(AD.CanShowAd("reward", "slot", "{}"));
            assertTrue(UnityPlayer.messages.isEmpty());

            // the bridge always waits for the load: no cache, so the real-time load times out and the fallback fails
            AD.ShowAd(activity, "reward", "slot", "{}");
            // Three messages: reach, the cache state, then the error.
            await(() -> UnityPlayer.messages.size() >= 3);
        } finally {
            IdleChopSdk.initialized = started;
        }

        // the ad cache's load failure: code -1 and a hidden message (empty)
        assertEquals(List.of("GameManager.SetAdState: reach", "GameManager.SetAdCache: 0",
                "GameManager.SetAdState: onShowError -1 - "), unityReceived());
    }

    @Test
    public void unityShowWithoutMediationConfigEndsInTheConfigError() throws InterruptedException {
        // the start's mediation fetch has settled with no placements, and no other fetch is in flight
        MediationData before = MediationHolder.INSTANCE.getConfigCache();
        MediationHolder.INSTANCE.setConfigCache(new MediationData());
        boolean started = IdleChopSdk.initialized;
        IdleChopSdk.initialized = true;
        UnityPlayer.messages.clear();
        try {
            AD.ShowAd(activity, "reward", "slot", "{}");
            await(() -> UnityPlayer.messages.size() >= 3);
        } finally {
            IdleChopSdk.initialized = started;
            MediationHolder.INSTANCE.setConfigCache(before);
        }

        // Unity gets the cache state as 0 for false, and the error as its code, " - ", then its
        // message.
        assertEquals(List.of("GameManager.SetAdState: reach", "GameManager.SetAdCache: 0",
                "GameManager.SetAdState: onShowError " + AdErrorCode.AD_CONFIG_VALID.code + " - "
                        + AdErrorCode.AD_CONFIG_VALID.message), unityReceived());
    }

    @Test
    public void unityBridgeForwardsACachedRewardedShowToUnity() throws Exception {
        AdBase ad = loadRewardedAd();
        UnityPlayer.messages.clear();

        // the callback AD.ShowAd hands the service; a cached ad is shown from showAdAsync (see the class comment)
        Field field = AD.class.getDeclaredField("AdShowCallback");
        field.setAccessible(true);
        show((AdService) service, ad, (IAdShowCallback) field.get(null));
        await(() -> UnityPlayer.messages.size() >= 3);

        // Each adapter event becomes one SetAdState message carrying the callback's name.
        assertEquals(List.of("GameManager.SetAdState: onAdShow", "GameManager.SetAdState: onRewarded",
                "GameManager.SetAdState: onAdClose"), unityReceived());
    }

    private static List<String> unityReceived() {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            // Joined as m[0].m[1]: m[2], for example "GameManager.SetAdState: reach".
            out.add(m[0] + "." + m[1] + ": " + m[2]);
        }
        return out;
    }

    // an AdMob rewarded ad loaded by its adapter (the Google Mobile Ads stand-in fills at once)
    private AdBase loadRewardedAd() {
        // A TaskRunner that reports itself initialised and runs each command inline, so the
        // adapter loads without waiting for SDK start-up.
        TaskRunner admobReady = new TaskRunner() {
            @Override public void post(Runnable command, Runnable callback) { command.run(); }
            @Override public boolean isInitialized() { return true; }
        };
        RewardedAdWrapper adapter = new RewardedAdWrapper(admobReady);
        List<AdBase> loaded = new ArrayList<>();
        adapter.load(activity, "unit", "req", "", new AdLoadCallback() {
            @Override public void onLoadStart() { }
            @Override public void onLoadFailed(Context context, int code, String message) { }
            @Override public void onLoaded(AdBase ad) { loaded.add(ad); }
        }, new Bundle());
        // Idling lets any posted load result arrive before the size check.
        idle();
        // Exactly one ad is needed, or the cached-show tests would have nothing to show.
        assertEquals(1, loaded.size());
        return loaded.get(0);
    }

    // AdService.showAdAsync in the service's scope, as showAd calls it for a cached ad
    private void show(AdService adService, AdBase ad, IAdShowCallback callback) {
        IdleChopShowAdInfo info = new IdleChopShowAdInfo("slot", "{}", false);
        IAdShowCallbackWrap wrap = new IAdShowCallbackWrap(adService.getScope(), callback);
        // From Java a suspend function takes an extra Continuation, so the lambda passes the one
        // launch supplies; CoroutineStart.DEFAULT dispatches it through the scope's context
        // instead of running it lazily.
        BuildersKt.launch(adService.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> adService.showAdAsync(ad, activity, ad.source, false, "req", info, wrap,
                        0L, new Bundle(), "reward", null, (Continuation) continuation));
    }
}
