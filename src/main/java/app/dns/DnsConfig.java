/*
 * Read-only accessors for the DNS settings DnsResolver works from; only the mode and resolve-order
 * codes carry fixed meanings, the rest are plain values and a host list.
 */
package app.dns;

import java.util.List;

/**
 * What DnsResolver reads of the DNS config: cache TTL, DoH server and mode, hosts to look up with a batch,
 * and the order of the resolvers that serve the DoH host itself.
 */
public interface DnsConfig {
    int cacheTtlSeconds();

    /** The DoH server is asked only in modes 2, 3 and 4. */
    int mode();

    String serverUrl();

    List<String> preloadHosts();

    int maxBatchSize();

    /** 1: configured addresses first; 2: configured and system addresses together; else system first. */
    int resolveOrder();
}
