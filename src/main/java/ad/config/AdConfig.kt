/*
 * Exposes the cached remote show config as masterInfo, which is null until the holder has a cached
 * value.
 */
package ad.config

import com.norrivex.chopsdk.bean.config.AdShowMasterInfo
import strings.StringDecoder

/**
 * The show rules from the remote config: real-time wait, interstitial backup, reward replace.
 */
object AdConfig : BaseConfigHolder<AdShowMasterInfo>(StringDecoder.decode(""), AdShowMasterInfo::class.java) {
    val masterInfo: AdShowMasterInfo?
        get() = configCache
}
