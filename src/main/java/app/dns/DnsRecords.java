/*
 * Declares DNS settings: address lists, per-host addresses, port, priority, retries, timeout, TTL
 * and host.
 */
package app.dns;

import java.util.List;

public interface DnsRecords extends DnsConfig {
    List<String> getAddresses();

    List<String> getAddressesFor(String host);

    int getPort();

    int getPriority();

    int getRetries();

    int getTimeout();

    int getTtl();

    String getHost();
}
