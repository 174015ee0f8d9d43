package dns

/** Entry of the SDK's own DNS (app.dns.HostResolver with app.dns2.DnsResolver), which the server config turns on. */
object HostResolution {

    // HostResolver and DnsResolver are not in the build yet; creating and installing them is the DNS work's part.
    @JvmStatic
    fun install(force: Boolean) {
    }
}
