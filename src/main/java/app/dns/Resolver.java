/*
 * Declares a keyed lookup from host to addresses that may throw UnknownHostException.
 */
package app.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface Resolver {
    List<InetAddress> lookup(String host, String key) throws UnknownHostException;
}
