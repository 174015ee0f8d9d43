/*
 * Each string is parsed by getByName and rewrapped by getByAddress, so the result carries host as
 * its name; an empty list gives an empty list.
 */
package net

import java.net.InetAddress

object HostAddresses {

    /** The given IP literals as addresses of host, with no DNS lookup. */
    @JvmStatic
    fun toInetAddresses(host: String, ips: List<String>): List<InetAddress>? =
        ips.map { InetAddress.getByAddress(host, InetAddress.getByName(it).address) }
}
