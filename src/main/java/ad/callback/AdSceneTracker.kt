/*
 * Runs once per paid ad. The config, switch and price checks run on the caller's thread. The rest
 * runs in the work posted to ThreadHelper: it adds the price to the stored total and tests the
 * total before and after against each configured event. Every event fired for one ad gets the same
 * params, built from the ad by EventTracker. Any error inside the posted work is logged and
 * dropped, so a failed write fires nothing.
 */
package ad.callback

import ad.config.BaseConfigHolder
import app.ad.AdBase
import app.data.RevenueEntity
import app.tracking.EventTracker
import com.norrivex.chopsdk.bean.config.RevenueEventConfig
import com.norrivex.chopsdk.room.revenue.RevenueEventDatabase
import logging.Logger
import strings.StringDecoder
import tags.LogTags
import threading.ThreadHelper
import kotlin.math.floor

/**
 * Adds each paid ad's revenue to the user's total (revenue table) and fires the revenue events of the remote config:
 * an "only" event once when the total first reaches its limit, a "repeat" event each time the total passes another
 * multiple of its base.
 */
object AdSceneTracker {
    private val TAG = StringDecoder.decode("")

    /**
     * Holds the revenue event config; track reads its configCache on each call and does nothing
     * while it is null.
     */
    private object RevenueConfig :
        BaseConfigHolder<RevenueEventConfig>(StringDecoder.decode(""), RevenueEventConfig::class.java)

    fun track(ad: AdBase) {
        val config = RevenueConfig.configCache ?: return
        // A missing or non-numeric price ends here, so such ads never count toward the total.
        val revenue = ad.price?.toFloatOrNull() ?: return
        if (!config.switch || revenue <= 0f) return
        ThreadHelper.post {
            try {
                val dao = RevenueEventDatabase.instance.revenueDao
                // With no stored row, the total before this ad counts as 0.
                val before = dao.findUserRevenue()?.revenue ?: 0f
                val total = before + revenue
                dao.insertRevenue(RevenueEntity(StringDecoder.decode(""), total))
                Logger.log(TAG, StringDecoder.decode(""), before, total)
                val params = HashMap<String, String>()
                EventTracker.putEventFields(ad, params)
                config.onlyEventList.forEach {
                    // Fires once per threshold. With limit 1.0, a total of 0.8 before and 1.1
                    // after fires; the next ad starts from 1.1, so it does not fire again.
                    if (before < it.limit && total >= it.limit) {
                        EventTracker.dispatchToModules(it.event, it.token, params)
                    }
                }
                config.repeatEventList.forEach {
                    // Counts the multiples crossed. With base 0.5, a total of 0.9 before (floor
                    // 1.8 = 1) and 1.2 after (floor 2.4 = 2) fires once; crossing two multiples
                    // with one ad still fires only once. A base of 0 or less is skipped, so there
                    // is no division by it.
                    if (it.base > 0f && floor(before / it.base) < floor(total / it.base)) {
                        EventTracker.dispatchToModules(it.event, it.token, params)
                    }
                }
            } catch (t: Throwable) {
                Logger.log(LogTags.ERROR_TAG, t.message)
            }
        }
    }
}
