/*
 * @Keep stops code shrinking from removing or renaming the two public fields.
 */
package options;

import androidx.annotation.Keep;

/**
 * What the game may hand to IdleChopSdk.init: the SDK servers' base addresses.
 */
@Keep
public class SdkConfig {
    public String mainUri;
    public String logUri;
}
