/*
 * Section and function keys of the mediation config, as MediationHolder.onFetched receives them.
 */
package keys;

import strings.StringDecoder;

public class LogKeys {
    public static final String MEDIATION_SEC = StringDecoder.decode("");
    public static final String MEDIATION_FUNC = StringDecoder.decode("");
}
