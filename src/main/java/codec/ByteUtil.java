/*
 * Wraps android.util.Base64.decode; flags pass through, and malformed input throws
 * IllegalArgumentException.
 */
package codec;

import android.util.Base64;

/**
 * Base64 decoding of the SDK's encoded constants.
 */
public class ByteUtil {

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
