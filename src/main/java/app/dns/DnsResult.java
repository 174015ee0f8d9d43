/*
 * Holds the outcome of one DNS lookup: the host, its IP list and a source code saying where the
 * addresses came from. toString renders the source as a decoded label, followed by the host and
 * the IP list between decoded separators, and ends with a closing parenthesis.
 */
package app.dns;

import strings.StringDecoder;

import java.util.List;

public final class DnsResult {
    public static final Companion Companion = new Companion();
    public static final int FROM_ALL = 10;
    public static final int FROM_HARDCODE = 4;
    public static final int FROM_HARDCODE_ADD = 5;
    public static final int FROM_SMARTDNS_CACHE = 3;
    public static final int FROM_SMARTDNS_CACHE_EXPIRED = 6;
    public static final int FROM_SMARTDNS_SERVER = 2;
    public static final int FROM_SYSTEM = 1;
    public String host;
    public List<String> ips;
    /**
     * The value -1 means no source has been assigned yet, and it matches none of the FROM_
     * constants.
     */
    public int source = -1;

    public static final class Companion {
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(""));
        int source = this.source;
        // The nested ternary gives codes 1, 2, 3, 4 and 6 their own decoded labels. Every other
        // code, including -1, 5 and 10, falls through to the shared last label.
        builder.append(source != FROM_SYSTEM ? source != FROM_SMARTDNS_SERVER ? source != FROM_SMARTDNS_CACHE ? source != FROM_HARDCODE ? source != FROM_SMARTDNS_CACHE_EXPIRED ? StringDecoder.decode("") : StringDecoder.decode("") : StringDecoder.decode("") : StringDecoder.decode("") : StringDecoder.decode("") : StringDecoder.decode(""));
        builder.append(StringDecoder.decode(""));
        builder.append(this.host);
        builder.append(StringDecoder.decode(""));
        builder.append(this.ips);
        builder.append(')');
        return builder.toString();
    }
}
