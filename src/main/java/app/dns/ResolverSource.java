/*
 * Two lookups of a host's addresses under a tag: one returns its list, the other may throw
 * IOException to report failure.
 */
package app.dns;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

/** Resolvers DnsResolver's own client uses to reach the DoH host: configured addresses and the system's. */
public interface ResolverSource {
    List<InetAddress> resolve(String tag, String host);

    List<InetAddress> resolveOrThrow(String tag, String host) throws IOException;
}
