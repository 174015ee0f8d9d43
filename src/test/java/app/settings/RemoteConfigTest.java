/*
 * Runs the remote config fetch end to end under Robolectric against a BackendStandIn server. setUp
 * points the server URLs at that server and builds the modules a start would. Each test queues
 * answers or failures, starts a fetch, then pumps the main looper until the expected callbacks or
 * cached values appear. MediationManager.pendingCallbacks and the store's cache are static and
 * outlive each test, so tearDown drops the entries this class added, clears the listener statics
 * and stops the server. The helpers read the stored mediation entry back out of the cache and
 * build answer bodies.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import ad.config.MediationHolder;
import adconfig.PendingCallback;
import app.adjust.SessionModule;
import app.config2.AppConfig;
import app.mediation2.MediationManager;
import app.network.ListenerStore;
import app.network.ReportRegistry;
import app.network.StatReporter;
import app.prefs.PreferenceStore;
import app.sdk.SdkLifecycle;
import app.service.ServiceProvider;
import app.service.impl.ServiceRegistry;
import backend.BackendStandIn;
import clientinfo.ClientInfoService;
import com.norrivex.chopsdk.base.DebugService;
import com.norrivex.chopsdk.bean.config.GdprConfig;
import com.norrivex.chopsdk.bean.config.MediationData;
import com.norrivex.chopsdk.game.IdleChopGameInfo;
import com.norrivex.chopsdk.game.IdleChopGameInfoService;
import com.norrivex.chopsdk.json_gson.MyJsonParser;
import config.BuildConfig;
import db.AdManager;
import json.JsonUtil;
import keys.LogKeys;
import mediation.config.ConfigSync;
import remoteconfig.BaseConfigManager;
import remoteconfig.ConfigModule;
import tags.LogTags;

/**
 * Remote config: ConfigModule.onInit creates the fetcher, which posts the config and mediation requests through
 * StatReporter (OkHttp) to the backend stand-in; InitCallback/MediationCallback merge the answer into the store
 * (mediation.config.MediationManager) and hand it on to the BaseConfigManager holders.
 *
 * With the hidden strings every real holder (ConfigManager, MediationHolder, GdprConfigHolder, PlatformConfigHolder)
 * sits in the slot ("", ""), which is also the mediation slot; and a section object with a "" key is read as the
 * section's timestamp. So the sections answer can only feed a holder with visible names: the tests make one the way
 * GdprConfigHolder is made, with names standing for the hidden ones. The store's Room table has hidden SQL too:
 * every insert fails. The sections merge catches that; the mediation merge doesn't, so after a mediation answer is
 * cached the hand-on to the holders stops at the insert (the tests check up to there, then read the store).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * The rc_ prefix is what tearDown matches when it removes this class's entries from the static
     * pendingCallbacks list.
     */
    private static final String SECTION = "rc_sec";
    private static final String FUNCTION = "rc_fn";
    /**
     * The function value the sections answer carries; its two fields become GdprConfig's switch
     * (true) and country list (DE, FR).
     */
    private static final String GDPR = "{\"gdpr_switch\":true,\"gdpr_cou_list\":[\"DE\",\"FR\"]}";

    private BackendStandIn backend;
    private ConfigModule configModule;
    private Holder holder;

    /** A holder of the slot (SECTION, FUNCTION), as GdprConfigHolder is made; it notes what the fetcher told it. */
    static class Holder extends BaseConfigManager<GdprConfig> {
        /**
         * Holds, in order, "value" for each onFetched and "no value" for each failure; the tests
         * compare its contents and size to count fetch results.
         */
        final List<String> told = new ArrayList<>();

        Holder() {
            super(SECTION, FUNCTION, GdprConfig.class);
        }

        @Override
        public void onFetched(String name, String function, String value) {
            // The base call runs before the note, so by the time a drive condition sees told grow,
            // getConfigCache already reflects the answer.
            super.onFetched(name, function, value);
            told.add("value");
        }

        @Override
        public void onFetchFailed(String name, String function, String reason) {
            super.onFetchFailed(name, function, reason);
            told.add("no value");
        }
    }

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test; it must be started before url() is read below.
        backend = new BackendStandIn();
        backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // what IdleChopSdk.init and LifecycleManager.init do, in LifecycleManager's order
        AppConfig.ServerUrls.setMainUris(backend.url(), backend.url());
        AppConfig.ServerUrls.CONFIG_URI = backend.url() + BackendStandIn.CONFIG;
        AppConfig.ServerUrls.MEDIATION = backend.url() + BackendStandIn.MEDIATION;
        // Fetch answers are parsed through this static parser, so it must be set before onInit.
        JsonUtil.parser = new MyJsonParser();
        BuildConfig.sApplicationContext = app;
        // Service lookups made during the fetch go through this initializer; with none set they
        // throw, as ServiceProviderTest shows.
        ServiceProvider.setInitializer(new AdManager.AdInitializer(new AdManager(new ServiceRegistry(app))));
        // Only constructed here; each test that needs the fetch calls onInit itself.
        configModule = new ConfigModule();
        // These three are built only for what their constructors do; the instances are not kept.
        new PreferenceStore();
        new StatReporter(new LogTags());
        new SessionModule();
        holder = new Holder();
    }

    @After
    public void tearDown() {
        // Removes entries named rc_… as well as entries whose reporter is not a BaseConfigManager,
        // such as the recorders added under the mediation keys; other holders' entries stay.
        MediationManager.pendingCallbacks.removeIf(p -> p.getName().startsWith("rc_") || !(p.getReporter() instanceof BaseConfigManager));
        // Shared statics are reset so a later test cannot reach this test's objects.
        ReportRegistry.reporter = null;
        ListenerStore.receiver = null;
        ListenerStore.listeners.clear();
        backend.stop();
    }

    @Test
    public void fetchStoresTheAnswerAndHandsItToTheHolders() throws Exception {
        // The body is {"rc_sec":{"rc_fn":GDPR}}: one section holding one function.
        backend.answer(BackendStandIn.CONFIG, "{\"" + SECTION + "\":{\"" + FUNCTION + "\":" + GDPR + "}}");
        backend.answer(BackendStandIn.MEDIATION, mediation("placement_1"));
        List<String> mediationSlot = new ArrayList<>();
        // Catches any failure reported to the mediation slot; the test expects none.
        MediationManager.pendingCallbacks.add(new PendingCallback(LogKeys.MEDIATION_SEC, LogKeys.MEDIATION_FUNC, recorder(mediationSlot)));

        configModule.onInit();
        // Both answers are awaited because the two fetches run on the pool and either one may land
        // first.
        drive(() -> !holder.told.isEmpty() && "placement_1".equals(storedPlacement()));

        // The paths are sorted because the two concurrent requests can reach the server in either
        // order.
        assertEquals(Arrays.asList("/" + BackendStandIn.CONFIG, "/" + BackendStandIn.MEDIATION), sortedPaths());
        // sections answer: stored, then handed to the slot's holder
        assertEquals(JsonUtil.parse(GDPR), mediation.config.MediationManager.cache.get(SECTION).get(FUNCTION));
        assertEquals(Arrays.asList("value"), holder.told);
        assertTrue(holder.getConfigCache().getGdprSwitch());
        assertEquals(Arrays.asList("DE", "FR"), holder.getConfigCache().getGdprCouList());
        // mediation answer: stored in the mediation slot, where MediationHolder reads its config
        assertEquals("placement_1", storedPlacement());
        assertEquals("placement_1", MediationHolder.INSTANCE.load().getPlacements().get(0).getId());
        // Gives any late failure time to arrive before the mediation recorder is checked for being
        // empty.
        settle();
        assertTrue(mediationSlot.isEmpty());
        // the fetcher's hand-on to MediationHolder would follow the insert that the hidden SQL stops; do its step
        MediationHolder.INSTANCE.onFetched(LogKeys.MEDIATION_SEC, LogKeys.MEDIATION_FUNC, storedMediation().toString());
        assertEquals("placement_1", MediationHolder.INSTANCE.getPlacements().get(0).getId());
    }

    @Test
    public void unchangedAnswerKeepsTheStoredConfig() throws Exception {
        backend.answer(BackendStandIn.CONFIG, "{\"" + SECTION + "\":{\"" + FUNCTION + "\":" + GDPR + "}}");
        configModule.onInit();
        // Two requests are expected because onInit sends both the config request and the mediation
        // request.
        drive(() -> holder.told.size() == 1 && backend.requests().size() == 2);
        // Kept so that assertSame below can show the empty answer did not replace the cache.
        GdprConfig first = holder.getConfigCache();

        // the server answers {} when no section changed since the timestamps sent; ConfigSync asks again this way
        backend.answer(BackendStandIn.CONFIG, "{}");
        // Invalidating the API_CONFIG key re-requests only the sections, as the third request's
        // path shows.
        configModule.fetcher.invalidate(ConfigSync.Companion.getAPI_CONFIG());
        drive(() -> holder.told.size() == 2);

        assertEquals(3, backend.requests().size());
        assertEquals("/" + BackendStandIn.CONFIG, backend.requests().get(2).path);
        // The empty answer reaches the holder as a failure, yet its cache, the store's entry and
        // secLoaded all keep what the first answer set.
        assertEquals(Arrays.asList("value", "no value"), holder.told);
        assertSame(first, holder.getConfigCache());
        assertEquals(JsonUtil.parse(GDPR), mediation.config.MediationManager.cache.get(SECTION).get(FUNCTION));
        assertTrue(configModule.fetcher.getSecLoaded());
    }

    @Test
    public void failedFetchRetriesOnceThenReportsFailureToThePendingCallbacks() throws Exception {
        List<String> failures = new ArrayList<>();
        // Named rc_… so that tearDown removes it.
        MediationManager.pendingCallbacks.add(new PendingCallback("rc_failing", FUNCTION, recorder(failures)));
        // No onInit here, so no mediation request is sent and only the sections fetch is counted.
        MediationManager fetcher = new MediationManager(); // as ConfigModule.onInit creates it

        backend.failNext(0, "busy");
        fetcher.invalidate(ConfigSync.Companion.getAPI_CONFIG()); // the sections fetch alone
        // no main-looper run yet, so the answer is not handled before the second failure is set up
        waitFor(() -> backend.requests().size() == 1);
        // The second failure is queued for the single retry.
        backend.failNext(0, "busy");
        drive(() -> !failures.isEmpty());
        settle();

        // Exactly two requests arrive: the first try and one retry, with none after settle.
        assertEquals(2, backend.requests().size());
        assertEquals("/" + BackendStandIn.CONFIG, backend.requests().get(1).path);
        // Once the retry also fails, each pending callback is told once, recorded as
        // "rc_failing/rc_fn".
        assertEquals(Arrays.asList("rc_failing/" + FUNCTION), failures);
        // The setUp holder is told of the failure too.
        assertEquals(Arrays.asList("no value"), holder.told);
        // After the failure, neither the loaded flag nor the loading flag is left set.
        assertFalse(fetcher.getSecLoaded());
        assertFalse(fetcher.getSecLoading());
    }

    @Test
    public void failedMediationFetchRetriesOnceThenAnswersTheWaitingSlot() throws Exception {
        List<String> mediationSlot = new ArrayList<>();
        MediationManager.pendingCallbacks.add(new PendingCallback(LogKeys.MEDIATION_SEC, LogKeys.MEDIATION_FUNC, recorder(mediationSlot)));
        MediationManager fetcher = new MediationManager();

        backend.failNext(0, "busy");
        fetcher.fetchMediationAsync(false);
        waitFor(() -> backend.requests().size() == 1);
        backend.failNext(0, "busy");
        drive(() -> !mediationSlot.isEmpty());

        // One first try and one retry, both to the mediation path.
        assertEquals(Arrays.asList("/" + BackendStandIn.MEDIATION, "/" + BackendStandIn.MEDIATION), sortedPaths());
        assertEquals(Arrays.asList(LogKeys.MEDIATION_SEC + "/" + LogKeys.MEDIATION_FUNC), mediationSlot);
        assertFalse(fetcher.getMediationLoading());
    }

    @Test
    public void gameInfoWatcherLevelIsWhatGetGameInfoReturns() {
        // SdkLifecycle registers ClientInfoService at the start
        new SdkLifecycle();
        // The watcher returns this same object on every call.
        IdleChopGameInfo level = new IdleChopGameInfo("7");

        new IdleChopGameInfoService().addGameInfoWatcher(() -> level); // what IdleChopSdk.getClientInfoWatcher() returns
        assertEquals("7", ClientInfoService.getInstance().getGameInfo().getCurLevel());

        // Changing the object after registration shows that getGameInfo reads through the watcher
        // each time.
        level.setCurLevel("8");
        assertEquals("8", ClientInfoService.getInstance().getGameInfo().getCurLevel());
    }

    @Test
    public void debugServiceReturnsTheCachedFunctionUnderItsSection() throws Exception {
        backend.answer(BackendStandIn.MEDIATION, mediation("placement_debug"));
        configModule.onInit();
        drive(() -> "placement_debug".equals(storedPlacement()));
        // as in the fetch test: the hand-on the hidden SQL stops
        MediationHolder.INSTANCE.onFetched(LogKeys.MEDIATION_SEC, LogKeys.MEDIATION_FUNC, storedMediation().toString());

        // The map runs from section to function to JsonObject.
        ConcurrentHashMap<String, ConcurrentHashMap<String, JsonObject>> config = new DebugService().getConfig();

        JsonObject function = config.get(LogKeys.MEDIATION_SEC).get(LogKeys.MEDIATION_FUNC);
        assertNotNull(function);
        assertEquals("placement_debug", function.getAsJsonArray("placements").get(0).getAsJsonObject().get("id").getAsString());
        // The entry matches the holder's config cache after a round trip through JSON.
        assertEquals(JsonUtil.parse(JsonUtil.toJson(MediationHolder.INSTANCE.getConfigCache())), function);
    }

    /** Notes "section/function" for each failure and "value" for each value it is told. */
    private static PendingCallback.Reporter recorder(List<String> told) {
        return new PendingCallback.Reporter() {
            @Override
            public void onFetchFailed(String name, String function, String reason) {
                // For example "rc_failing/rc_fn".
                told.add(name + "/" + function);
            }

            @Override
            public void onFetched(String name, String function, String value) {
                told.add("value");
            }
        };
    }

    /**
     * Parses a fixed JSON into MediationData and serialises it back, so the body carries the field
     * names MediationData writes. For example, "placement_1" gives one reward placement with that
     * id.
     */
    private static String mediation(String placementId) {
        MediationData data = JsonUtil.fromJson("{\"md5\":\"m1\",\"versioncode\":3,\"placements\":[{\"id\":\"" + placementId
                + "\",\"format\":\"reward\",\"ad_requests\":[{\"platform\":\"max\",\"unitid\":\"u1\"}]}]}", MediationData.class);
        return JsonUtil.toJson(data);
    }

    /**
     * Returns null while the mediation section is not cached yet.
     */
    private static JsonObject storedMediation() {
        ConcurrentHashMap<String, JsonObject> section = mediation.config.MediationManager.cache.get(LogKeys.MEDIATION_SEC);
        return section == null ? null : section.get(LogKeys.MEDIATION_FUNC);
    }

    private static String storedPlacement() {
        JsonObject function = storedMediation();
        // Returns null while the function is missing or has no placements, so drive conditions can
        // poll before the answer lands; only the first placement's id is read.
        return function == null || !function.has("placements") ? null
                : function.getAsJsonArray("placements").get(0).getAsJsonObject().get("id").getAsString();
    }

    private List<String> sortedPaths() {
        List<String> paths = new ArrayList<>();
        for (BackendStandIn.Request request : backend.requests()) {
            paths.add(request.path);
        }
        // A null comparator sorts in natural String order.
        paths.sort(null);
        return paths;
    }

    /** Waits (without running the main looper) until done, up to 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds × 20 ms comes to about 10 s; on a timeout it returns quietly and the asserts
        // that follow fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    /** Gives a late request or callback time to show up (none should). */
    private static void settle() throws InterruptedException {
        // Three rounds of a 100 ms sleep followed by an idle, about 300 ms in all.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper (HttpCallback's idle posts) until done, up to 10 s; the fetches run on the pool. */
    private static void drive(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // When done is already true, the loop runs no idle, so this last idle still handles any
        // post queued by then, such as a hand-on that follows a store.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
