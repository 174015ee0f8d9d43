/*
 * Exercises the did fetch, install reporting, logging to Unity, account login, saving and loading
 * data, and the usage timer against BackendStandIn, with the SDK's statics set up by hand instead
 * of through its init. setUp starts the server, builds the core modules, points every did and
 * account URL at a path the server recognises, clears the did, gaid and install time, and forces
 * the initialized flag. tearDown restores that flag and clears the static reporter, listeners and
 * fetcher. Two waiting helpers are used: advance moves the main looper's clock for delayed
 * retries, while drive only runs what is already due.
 */
package app.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.adjust.AdjustTracker;
import app.adjust.SessionModule;
import app.config2.AppConfig;
import app.device.DeviceInfo;
import app.device.DeviceInfoCache;
import app.network.ListenerStore;
import app.network.ReportRegistry;
import app.network.StatReporter;
import app.prefs.SharedPrefsCache;
import backend.BackendStandIn;
import com.adjust.sdk.Adjust;
import com.norrivex.chopBridge.Bridge;
import com.norrivex.chopsdk.IdleChopSdk;
import com.norrivex.chopsdk.base.user.IIdleChopGetDataCallback;
import com.norrivex.chopsdk.base.user.IIdleChopLoginCallback;
import com.norrivex.chopsdk.base.user.IIdleChopSaveDataCallback;
import com.norrivex.chopsdk.base.user.IdleChopUserInfo;
import com.norrivex.chopsdk.base.user.IdleChopUserService;
import com.norrivex.chopsdk.bean.NewUserInfo;
import com.unity3d.player.UnityPlayer;
import config.BuildConfig;
import crash.CrashModule;
import json.JsonUtil;
import tags.LogTags;
import testsupport.SdkPieces;
import threading.ThreadHelper;

/**
 * The device id (Bridge.GetDid), SdkLifecycle's did fetch and the account calls
 * (IdleChopSdk.getUserService() over AccountApi, the AccountService SdkLifecycle registers) against the backend
 * stand-in, set up as IdleChopSdk.init and LifecycleManager do.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndDeviceTest {
    private BackendStandIn backend;
    private boolean sdkStarted;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn();
        backend.start();
        // what IdleChopSdk.init and LifecycleManager.init do before they create SdkLifecycle
        SharedPrefsCache.cache.clear();
        SdkPieces.start();
        new CrashModule();
        new StatReporter(new LogTags());
        // With the hidden paths every URL is the same; each is pointed at its kind so the stand-in answers it
        AppConfig.ServerUrls.setMainUris(backend.url(), backend.url());
        AppConfig.ServerUrls.DID_GET_URI = backend.url() + BackendStandIn.DID;
        AppConfig.ServerUrls.DID_INSTALL_URI = backend.url() + BackendStandIn.INSTALL;
        AppConfig.ServerUrls.DID_SIGN_URI = backend.url() + BackendStandIn.SIGN;
        AppConfig.ServerUrls.LOGIN = backend.url() + BackendStandIn.LOGIN;
        AppConfig.ServerUrls.GET_DATA = backend.url() + BackendStandIn.GET_DATA;
        AppConfig.ServerUrls.SAVE_DATA = backend.url() + BackendStandIn.SAVE_DATA;
        // did, gaid and install time start empty or zero so each test begins with no did, which
        // makes SdkLifecycle start a fetch and makes getDid read empty until one is stored.
        DeviceInfoCache.gaid = "";
        DeviceInfoCache.did = "";
        CrashModule.installTime = 0;
        // SdkLifecycle's constructor leaves its fetcher here; clearing it lets each test check
        // that its own construction made one.
        TrackingConfig.didFetcher = null;
        // IdleChopSdk's getters only check IdleChopSdk.initialized and hand out its static service singletons; rather
        // than init (which starts every module, and refuses a second time), the flag is set here and put back after,
        // so the test runs the same whether or not another test class started the SDK.
        sdkStarted = IdleChopSdk.initialized;
        IdleChopSdk.initialized = true;
    }

    @After
    public void tearDown() {
        IdleChopSdk.initialized = sdkStarted;
        TrackingConfig.didFetcher = null;
        ReportRegistry.reporter = null;
        ListenerStore.receiver = null;
        ListenerStore.listeners.clear();
        backend.stop();
    }

    @Test
    public void withoutADidSdkLifecycleFetchesOneAndRetriesAFailedFetch() throws Exception {
        // With no did stored, constructing SdkLifecycle starts the fetch; the fetcher and its
        // listener are read from TrackingConfig right after.
        SdkLifecycle sdk = new SdkLifecycle();
        DidFetcher fetcher = TrackingConfig.didFetcher;
        assertNotNull(fetcher);
        assertNotNull(fetcher.listener);

        // The did request carries one header whose name is hidden (""): OkHttp refuses to build a request with an
        // empty header name, so StatReporter.send throws and nothing reaches the stand-in. The fetch takes that as a
        // failure and retries, after 1 s for the first 5 tries, then after 3 s.
        advance(() -> fetcher.retryCount >= 2);

        // Exactly 2, because advance stops as soon as the count reaches 2; at 1 s per retry that
        // is about 20 steps of 100 ms.
        assertEquals(2, fetcher.retryCount);
        assertTrue(backend.requests().isEmpty());
        // No request ever got through, so the did is still the empty value setUp put there.
        assertEquals("", DeviceInfo.getDid());

        // Offline it gives up; LifecycleManager's network callback starts it again
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back after the offline part.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the fetcher gives up instead of scheduling another retry.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        advance(() -> fetcher.gaveUp);
        assertTrue(fetcher.gaveUp);
        // The retry count at give-up is saved so the resumed fetch can be shown to try again.
        int tries = fetcher.retryCount;
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Calling the callback directly, with the network restored first, clears gaveUp at once
        // and lets new tries be scheduled.
        sdk.onForegroundStateChanged(true, ConnectivityManager.TYPE_WIFI);
        assertFalse(fetcher.gaveUp);
        advance(() -> fetcher.retryCount > tries);
        assertTrue(fetcher.retryCount > tries);
    }

    @Test
    public void theDidAnswerIsStoredWithTheInstallTime() throws Exception {
        new SdkLifecycle();
        DidFetcher fetcher = TrackingConfig.didFetcher;
        // A did answer, read as DidFetcher's success path reads it (the request itself stops at the
        // hidden header, see above), handed to the listener SdkLifecycle gave the fetch; that listener also starts
        // the install report, whose request stops at the same header.
        NewUserInfo answer = JsonUtil.fromJson("{\"did\":\"did-1\",\"install_time\":\"1700000000000\",\"abslot\":0,\"gen_time\":0}", NewUserInfo.class);
        // install_time arrives as a JSON string and ends up as the long 1700000000000 that the
        // crash module returns below.
        fetcher.listener.onDidFetchSuccess(InstallInfo.fromUserInfo(answer));

        assertEquals("did-1", DeviceInfo.getDid());
        // Clearing the in-memory did shows the value was also written to preferences.
        DeviceInfoCache.did = "";
        assertEquals("did-1", DeviceInfo.getDid());
        assertEquals(1700000000000L, ((CrashModule) BuildConfig.crashModule).getTimestamp());
        // The did and the install time have keys of their own. The next start, which would send the sign report,
        // stops at UsageTracker.recordLaunchTime: it reads as a String the hidden key its launch time (a Long) was
        // stored under.
    }

    @Test
    public void installIsSentOnceWhenTheAttributionTimesOutAfterTheWatchdog() throws Exception {
        // no attribution comes: the install's 20 s watchdog sends it, then the tracker's 25 s timeout tells its listeners
        Adjust.reportAttribution(null);
        AdjustTracker.Companion.setNetwork("");
        new SessionModule().onInit();
        List<String> sent = new CopyOnWriteArrayList<>();
        // The replacement reporter records each URL instead of sending it and returns the url as
        // its result, so sends are counted without the server.
        ReportRegistry.reporter = (type, url, headers, params, callback) -> {
            sent.add(url);
            return url;
        };

        new InstallReporter().ensureInstallReported();
        // Idling 20 s fires the install watchdog, whose one send is then awaited; 5 more seconds
        // reach the tracker's 25 s timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        drive(() -> sent.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Only 25 steps (about 0.5 s), because sent is expected to stay at one and this wait to
        // run out; the full 500 would add 10 s to every run.
        drive(() -> sent.size() > 1, 25);

        // Exactly one entry, the install URI: the timeout that follows the watchdog must not cause
        // a second install report.
        assertEquals(List.of(AppConfig.ServerUrls.DID_INSTALL_URI), sent);
    }

    @Test
    public void bridgeGetDidLogsTheIdToUnity() throws Exception {
        // UnityPlayer.messages is static, so it is cleared first to count only this call's
        // message, and cleared again at the end.
        UnityPlayer.messages.clear();

        Bridge.GetDid();
        // The message may arrive after GetDid returns, so the main looper is driven until one
        // shows up.
        drive(() -> !UnityPlayer.messages.isEmpty());

        assertFalse(DeviceInfoCache.gaid.isEmpty());
        assertEquals(1, UnityPlayer.messages.size());
        // The message goes to GameManager's Log method, and what follows the prefix is the GAID,
        // not the did.
        assertArrayEquals(new String[]{"GameManager", "Log", "GetDid - " + DeviceInfoCache.gaid}, UnityPlayer.messages.get(0));
        UnityPlayer.messages.clear();
    }

    @Test
    public void loginCallsBackTheStandInsUserAndFailsWithAnErrorAnswer() throws Exception {
        IdleChopUserService users = userService();
        List<IdleChopUserInfo> infos = new ArrayList<>();
        List<String> fails = new ArrayList<>();
        IIdleChopLoginCallback callback = new IIdleChopLoginCallback() {
            @Override
            public void onLoginSuc(IdleChopUserInfo info) {
                infos.add(info);
            }

            @Override
            public void onLoginFail(int code, String m) {
                fails.add(code + " " + m);
            }
        };

        users.login("guest", callback);
        // Waits for one callback of either kind, so a failure shows up in fails instead of as a
        // timeout.
        drive(() -> infos.size() + fails.size() == 1);

        assertEquals(List.of(), fails);
        // The server's answer data, parsed the same way, must equal the info passed to onLoginSuc;
        // since these are separate instances, IdleChopUserInfo has to compare by value.
        assertEquals(JsonUtil.fromJson(backend.requests().get(0).data, IdleChopUserInfo.class), infos.get(0));
        // login fetched the GAID first; it is the device id the request is made with
        assertEquals(DeviceInfoCache.gaid, DeviceInfoCache.getId());
        assertFalse(DeviceInfoCache.gaid.isEmpty());
        assertEquals("/" + BackendStandIn.LOGIN, backend.requests().get(0).path);
        // the form's keys are hidden: every field lands on "", so the stand-in sees one
        assertTrue(backend.requests().get(0).form.containsKey(""));

        // failNext covers only the next request, so the first login's success is untouched and
        // this second login fails.
        backend.failNext(500, "denied");
        users.login("guest", callback);
        drive(() -> fails.size() == 1);

        // infos stays at 1: the failed login never calls onLoginSuc.
        assertEquals(1, infos.size());
        // AccountApi reports -200 with the server's message and status
        assertTrue(fails.get(0), fails.get(0).startsWith("-200 ") && fails.get(0).contains("denied") && fails.get(0).contains("500"));
    }

    @Test
    public void saveDataSucceedsAndGetDataHandsBackTheAnswer() throws Exception {
        IdleChopUserService users = userService();
        List<String> results = new ArrayList<>();

        users.saveData("group", "key", "{\"coins\":5}", saveCallback(results));
        drive(() -> results.size() == 1);
        // With the hidden keys the form is one field: StatReporter's device fields, all keyed "", overwrite the data
        // (the last is AppConfig.SUB_ANM, ""), so the data saved doesn't reach the stand-in; it is told the answer.
        // For the same reason no test can tell which of AccountApi's fields carries the key and which the data.
        backend.answer(BackendStandIn.GET_DATA, "{\"coins\":5}");
        users.getData("group", "key", getCallback(results));
        drive(() -> results.size() == 2);

        // Both outcomes land on one list in call order; a save success carries no data, so only
        // the get adds the JSON.
        assertEquals(List.of("saved", "got {\"coins\":5}"), results);
        assertEquals("/" + BackendStandIn.SAVE_DATA, backend.requests().get(0).path);
        assertEquals("/" + BackendStandIn.GET_DATA, backend.requests().get(1).path);
    }

    @Test
    public void failedRequestsReachSaveFailAndGetFail() throws Exception {
        IdleChopUserService users = userService();
        List<String> results = new ArrayList<>();

        backend.failNext(500, "denied");
        users.saveData("group", "key", "data", saveCallback(results));
        drive(() -> results.size() == 1);
        // Each failNext covers a single request, so it is set again before getData.
        backend.failNext(500, "denied");
        users.getData("group", "key", getCallback(results));
        drive(() -> results.size() == 2);
        // nothing saved: an empty answer is a failure too
        users.getData("group", "key", getCallback(results));
        drive(() -> results.size() == 3);

        assertTrue(results.get(0), results.get(0).startsWith("save failed -200 ") && results.get(0).contains("denied"));
        assertTrue(results.get(1), results.get(1).startsWith("get failed -200 ") && results.get(1).contains("denied"));
        assertTrue(results.get(2), results.get(2).startsWith("get failed -200"));
    }

    @Test
    public void pausingStopsTheUsageTimersTick() {
        // onActivityResumed and onActivityPaused are called directly with a plain Activity,
        // without going through lifecycle dispatch.
        SdkLifecycle sdk = new SdkLifecycle();
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        sdk.onActivityResumed(activity);
        // hasCallbacks on ThreadHelper's handler shows the tick is scheduled after resume and
        // removed at pause, not merely left to lapse.
        assertTrue(ThreadHelper.getHandler().hasCallbacks(UsageTimer.tickRunnable));
        sdk.onActivityPaused(activity);
        assertFalse(ThreadHelper.getHandler().hasCallbacks(UsageTimer.tickRunnable));
    }

    /**
     * The game's user service, with SdkLifecycle's account service registered first. IdleChopUserService looks that
     * service up once, on its first call, and keeps it; it is AccountApi, an object, so the one it kept is the same
     * whichever test's registry it came from (no other test class calls the user service).
     */
    private static IdleChopUserService userService() {
        // Built only to register the account service before the lookup below; the instance is not
        // kept.
        new SdkLifecycle();
        return IdleChopSdk.getUserService();
    }

    private static IIdleChopSaveDataCallback saveCallback(List<String> results) {
        // Each outcome is turned into a string on the shared list, so a test can check order and
        // content in one comparison.
        return new IIdleChopSaveDataCallback() {
            @Override
            public void onSaveSuc() {
                results.add("saved");
            }

            @Override
            public void onSaveFail(int code, String message) {
                results.add("save failed " + code + " " + message);
            }
        };
    }

    private static IIdleChopGetDataCallback getCallback(List<String> results) {
        return new IIdleChopGetDataCallback() {
            @Override
            public void onGetSuc(String orgData) {
                results.add("got " + orgData);
            }

            @Override
            public void onGetFail(int code, String message) {
                results.add("get failed " + code + " " + message);
            }
        };
    }

    /** Moves the main looper's clock on in 100 ms steps (DidFetcher's delayed retries) while the pool works, up to 50 s. */
    private static void advance(BooleanSupplier done) throws InterruptedException {
        // 500 steps of 100 ms move the clock up to 50 s; the 20 ms sleep between steps lets pool
        // threads finish their work.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper (HttpCallback's idle posts, callbacks) while the pool and OkHttp work, up to 10 s. */
    private static void drive(BooleanSupplier done) throws InterruptedException {
        // Uses the same 500-step limit of 20 ms rounds as the other test classes, giving 10 s.
        drive(done, 500);
    }

    private static void drive(BooleanSupplier done, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            // Runs only tasks already due on the main looper; unlike advance, it never moves the
            // clock, so delayed retries do not fire here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
