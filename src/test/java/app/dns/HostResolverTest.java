/*
 * Drives HostResolution.lookup for one loopback literal under each dns priority. ServerConfig
 * supplies the hardcoded addresses and the cache time, and the resolver's host cache is filled
 * beforehand to play the part of a DoH answer. setUp installs a new resolver and puts a new
 * ServerConfig into ConfigManager; tearDown puts back an empty one and clears the resolver. The
 * helpers write the priority into the shared net config before each lookup, so the assertions
 * within one test run in order against the same cache and hardcode map.
 */
package app.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.settings.ConfigManager;
import app.settings.ServerConfig;
import config.BuildConfig;
import dns.HostResolution;
import model.LookupBatch;

/**
 * The SDK's DNS as StatReporter's client uses it (HostResolution, the okhttp3.Dns that install() hands to
 * HostResolver), on a host given as an IP literal so that the system resolver answers without the network:
 * it answers the one address. The server config's dns switch is the priority that orders the sources.
 *
 * With the hidden strings the four bogus-address prefixes are "", so every single answer counts as bogus; and the DoH
 * request is built with the hidden header name "", which OkHttp refuses, so a DoH lookup answers only from its TTL cache.
 * The test stores into that cache the batch a DoH answer would bring (DnsResolver.storeBatch).
 */
@RunWith(RobolectricTestRunner.class)
public class HostResolverTest {
    /**
     * Loopback addresses with distinct last octets (.21 and .22 hardcoded, .51 and .52 cached) let
     * each assertion tell which source answered.
     */
    private static final String HOST = "127.0.0.9";

    private ServerConfig net;

    @Before
    public void setUp() throws Exception {
        BuildConfig.sApplicationContext = RuntimeEnvironment.getApplication();
        BuildConfig.sIsDebuggable = false;
        ConfigManager.INSTANCE.setCachedTimeSampled(0);
        net = new ServerConfig();
        ConfigManager.INSTANCE.getConfig().setNetConfig(net);
        // A forced install gives each test a new resolver with an empty host cache, even when an
        // earlier test left one installed.
        HostResolution.install(true);
    }

    @After
    public void tearDown() {
        HostResolution.resolver = null;
        ConfigManager.INSTANCE.getConfig().setNetConfig(new ServerConfig());
        ConfigManager.INSTANCE.setCachedTimeSampled(-1);
    }

    private static List<String> lookup(int priority) throws UnknownHostException {
        // Setting the priority before every lookup lets one test try several orderings against the
        // same cache and hardcode map.
        ConfigManager.INSTANCE.getConfig().getNetConfig().setDnsSwitchOn(priority);
        List<String> ips = new ArrayList<>();
        // lookup throws UnknownHostException when no source yields an accepted answer; the tests
        // rely on that under priorities 1 and 3.
        for (InetAddress address : HostResolution.INSTANCE.lookup(HOST)) {
            ips.add(address.getHostAddress());
        }
        return ips;
    }

    private void hardcode(String... ips) {
        net.setHardcode(Map.of(HOST, Arrays.asList(ips)));
    }

    private static void storeDohAnswer(String... ips) {
        // Writes straight into the installed resolver's cache, so this needs the resolver from
        // setUp; with HostResolution.resolver null it would throw NullPointerException.
        HostResolution.resolver.hostCache.storeBatch(new LookupBatch(Map.of(HOST, Arrays.asList(ips)), 0));
    }

    @Test
    public void priorityOrdersSystemDohAndHardcodedAddresses() throws Exception {
        storeDohAnswer("127.0.0.51", "127.0.0.52");
        hardcode("127.0.0.21", "127.0.0.22");
        // 1: system, DoH, hardcoded; the system's single answer is rejected
        assertEquals(Arrays.asList("127.0.0.51", "127.0.0.52"), lookup(1));
        // 3: system, hardcoded, DoH
        assertEquals(Arrays.asList("127.0.0.21", "127.0.0.22"), lookup(3));
        // 4: system, hardcoded only when it has none; a single answer gets one hardcoded address added
        assertEquals(Arrays.asList(HOST, "127.0.0.21"), lookup(4));
        // 6: hardcoded first
        assertEquals(Arrays.asList("127.0.0.21", "127.0.0.22"), lookup(6));
        // 7: hardcoded, plus at most two system addresses not among them
        assertEquals(Arrays.asList("127.0.0.21", "127.0.0.22", HOST), lookup(7));
        // any other: system only
        assertEquals(Collections.singletonList(HOST), lookup(0));

        // With the hardcode map emptied, priorities 8 and 2 can answer only from the cached batch,
        // so both return .51 and .52.
        net.setHardcode(Collections.emptyMap());
        // 8: hardcoded, then DoH
        assertEquals(Arrays.asList("127.0.0.51", "127.0.0.52"), lookup(8));
        // 2: DoH first
        assertEquals(Arrays.asList("127.0.0.51", "127.0.0.52"), lookup(2));
    }

    @Test
    public void singleAnswerIsRejectedUnderPriorities1To3() throws Exception {
        assertThrows(UnknownHostException.class, () -> lookup(1));
        assertThrows(UnknownHostException.class, () -> lookup(3));
        // Under 4 with nothing hardcoded, the single system answer comes back alone, with nothing
        // added.
        assertEquals(Collections.singletonList(HOST), lookup(4));
        // the added address skips a hardcoded one equal to the answer
        hardcode(HOST, "127.0.0.22");
        // Hardcoded [HOST, .22] with a system answer of HOST: the first hardcoded entry equals the
        // answer, so .22 is the one added.
        assertEquals(Arrays.asList(HOST, "127.0.0.22"), lookup(4));
    }

    @Test
    public void dohCacheHoldsForItsTtlAndThenServesOnlyAsStaleCache() throws Exception {
        storeDohAnswer("127.0.0.51", "127.0.0.52");
        assertEquals(Arrays.asList("127.0.0.51", "127.0.0.52"), lookup(8));

        // A cache time of 0 makes the stored batch count as expired from the next lookup on.
        net.setCacheTime(0);
        // expired: priority 8 falls through to the system
        assertEquals(Collections.singletonList(HOST), lookup(8));
        // priority 1 takes the stale cache last, after system, DoH and hardcoded addresses
        assertEquals(Arrays.asList("127.0.0.51", "127.0.0.52"), lookup(1));
        // Once hardcoded addresses exist, priority 1 returns them before the stale cache: the
        // system answer is rejected, the DoH cache is expired, and .21 and .22 are taken.
        hardcode("127.0.0.21", "127.0.0.22");
        assertEquals(Arrays.asList("127.0.0.21", "127.0.0.22"), lookup(1));
    }

    @Test
    public void installKeepsItsResolverUnlessForcedAndSystemAnswersWithoutOne() throws Exception {
        HostResolver first = HostResolution.resolver;
        // An unforced install keeps the instance already installed.
        HostResolution.install(false);
        assertSame(first, HostResolution.resolver);
        HostResolution.install(true);
        assertNotSame(first, HostResolution.resolver);

        // With no resolver installed, the lookup still answers with the system's single address,
        // even under priority 1, which rejects that answer when a resolver is present.
        HostResolution.resolver = null;
        assertEquals(Collections.singletonList(HOST), lookup(1));
    }
}
