package reach

import ad.config.AdConfig
import ads.PerfTracer
import android.os.SystemClock
import com.norrivex.chopsdk.bean.config.AdShowMasterInfo
import com.norrivex.chopsdk.bean.game.GameInfo
import strings.StringDecoder
import kotlin.random.Random

/**
 * Whether an interstitial scene may show a cached rewarded ad instead (the reward-replace rules of AdShowMasterInfo):
 * the switch, the placement among the supported scenes, the user's level, the time online and the probability.
 * Returns (allowed, the rules read, the reason when not allowed).
 */
object ReachChecker {

    /**
     * The checks run in the order the class comment gives, and the first one that fails returns;
     * when masterInfo is null, the result's rules are null too.
     */
    fun check(placementName: String?, gameInfo: GameInfo?): Triple<Boolean, AdShowMasterInfo?, String?> {
        val info = AdConfig.masterInfo
        if (info == null || !info.rewardReplace) {
            return Triple(false, info, StringDecoder.decode(""))
        }
        if (placementName == null || info.supportReplaceScene?.contains(placementName) != true) {
            return Triple(false, info, StringDecoder.decode(""))
        }
        // A level that is missing or not a number counts as 0, so with a limit of 5 a curLevel of
        // "abc" or "3" is refused.
        if (info.rewardReplaceLimitLevel > 0 && (gameInfo?.curLevel?.toIntOrNull() ?: 0) < info.rewardReplaceLimitLevel) {
            return Triple(false, info, StringDecoder.decode(""))
        }
        // time online: seconds since the ad module started
        val onlineSeconds = (SystemClock.uptimeMillis() - PerfTracer.initTime) / 1000
        // Example: uptime 130,000 ms and initTime 10,000 give 120 s, which a limit of 180 refuses.
        if (info.rewardReplaceLimitonLineTime > 0 && onlineSeconds < info.rewardReplaceLimitonLineTime) {
            return Triple(false, info, StringDecoder.decode(""))
        }
        // nextInt(100) gives 0 to 99, so a probability of 30 lets 30 values in 100 pass; 0 never
        // passes and 100 or more always does.
        if (Random.nextInt(100) >= info.rewardReplaceProbability) {
            return Triple(false, info, StringDecoder.decode(""))
        }
        return Triple(true, info, null)
    }
}
