/*
 * Reads two flags from the cached in-house config: isInhouseEnabled checks adSwitchIReward and
 * isInhouseShowEnabled checks adSwitchInters, so each can be on while the other is off.
 */
package ad.config

import com.norrivex.chopsdk.bean.config.AdInhouseMasterInfo
import strings.StringDecoder

/**
 * The in-house ad switches and countdown from the remote config; a switch not set counts as off.
 */
object InhouseSwitch : BaseConfigHolder<AdInhouseMasterInfo>(StringDecoder.decode(""), AdInhouseMasterInfo::class.java) {
    val inhouseMasterInfo: AdInhouseMasterInfo?
        get() = configCache

    fun isInhouseEnabled(): Boolean = configCache?.adSwitchIReward == true

    fun isInhouseShowEnabled(): Boolean = configCache?.adSwitchInters == true
}
