/*
 * Decides whether an action/type event passes sampling, using filter items and excluded device ids
 * loaded by Gson. shouldSampleSafely wraps shouldSample: outside debug builds it turns any failure
 * into false and reports it only once. shouldSample takes the first matching item that has a
 * non-negative ratio. It then compares that ratio with a value reduced modulo 10000, taken from
 * either a cached timestamp or a cached device-id digest. The unannotated fields hold state shared
 * across calls: lastTime, hashValue and the hashFailed and errorReported latches.
 */
package app.settings

import com.google.gson.annotations.SerializedName
import app.device.DeviceInfo
import config.BuildConfig as AppEnvironment
import logging.Logger
import app.analytics.Analytics
import strings.StringDecoder as ConstantDecoder
import app.sdk.TextBuilderJoiner
import java.math.BigInteger
import java.security.MessageDigest
import java.nio.charset.StandardCharsets

data class ReportFilter(
    @SerializedName("stat_send_num")
    var statSendNum: Int = 5,

    @SerializedName("exclude_dids")
    var excludeDids: List<String> = ArrayList(),

    @SerializedName("filter_items")
    var filterItems: List<FilterItem> = ArrayList(),

    var lastTime: Long = -1,

    var hashValue: BigInteger? = null,

    var hashFailed: Boolean = false,

    var errorReported: Boolean = false
) {
    /**
     * Logs the three loaded settings; the null fallbacks only matter if Gson writes null into the
     * non-null lists.
     */
    fun logConfig() {
        Logger.log(
            ConstantDecoder.decode(""),
            ConstantDecoder.decode(""),
            statSendNum, excludeDids ?: "", filterItems ?: ""
        )
    }

    /**
     * Returns shouldSample's result and logs when it is true; debug builds rethrow errors, while
     * other builds report the first error to Analytics and return false for every failure.
     */
    fun shouldSampleSafely(action: String, type: String): Boolean {
        return try {
            val result = shouldSample(action, type)
            if (result) Logger.log(
                ConstantDecoder.decode(""),
                ConstantDecoder.decode("") + action + ConstantDecoder.decode("") + type + ConstantDecoder.decode("")
            )
            result
        } catch (t: Throwable) {
            if (AppEnvironment.sIsDebuggable) {
                throw t
            }
            // errorReported stops later failures on this instance from being reported again.
            if (!errorReported) {
                Analytics.report(
                    ConstantDecoder.decode(""),
                    ConstantDecoder.decode(""),
                    hashMapOf(ConstantDecoder.decode("") to t.toString())
                )
                errorReported = true
            }
            false
        }
    }

    /**
     * Returns true when the event passes: the chosen ratio R is compared with a value V in 0..9999
     * and the result is V >= R, so with R = 100, V = 250 passes and V = 50 does not.
     */
    fun shouldSample(action: String, type: String): Boolean {
        val did = DeviceInfo.getDid()
        // Without a device id neither the exclusion check nor the hash path can run, so the event
        // is dropped.
        if (did.isNullOrEmpty()) {
            return false
        }

        // Excluded devices never pass; the safe calls here and below guard against nulls Gson may
        // place in the lists.
        if (excludeDids?.contains(did) == true) {
            Logger.log(
                ConstantDecoder.decode(""),
                ConstantDecoder.decode("")
            )
            return false
        }

        val items = filterItems
        // With no rules configured nothing passes, and the message is logged only in debug builds.
        if (items.isNullOrEmpty()) {
            if (AppEnvironment.sIsDebuggable) {
                Logger.log(
                    ConstantDecoder.decode(""),
                    ConstantDecoder.decode("")
                )
            }
            return false
        }

        // The first matching item with a non-negative ratio decides:
        // uv_ratio samples by device hash, pv_ratio by time
        var sampleRatio = -1
        var isPv = true

        for (item in items) {
            if (item == null) continue

            // An item matches if actionCodes lists the action, whatever the type, or if any
            // actionAndTypes entry has both the same action and the same type.
            val matched = item.actionCodes?.contains(action) == true || item.actionAndTypes?.any { it?.action == action && it.type == type } == true

            if (matched) {
                // uvRatio takes priority when both ratios are set; a matched item with both ratios
                // negative leaves sampleRatio at -1, and the loop goes on.
                if (item.uvRatio >= 0) {
                    sampleRatio = item.uvRatio
                    isPv = false
                } else if (item.pvRatio >= 0) {
                    sampleRatio = item.pvRatio
                    isPv = true
                }
            }

            // Stops at the first item that produced a ratio; items that do not match leave
            // sampleRatio at -1.
            if (sampleRatio >= 0) break
        }

        // A ratio of -1 (no match) or 0 drops the event, as does 9999 or above, so only 1 to 9998
        // reach the comparisons.
        if (sampleRatio <= 0 || sampleRatio >= 9999) return false

        if (AppEnvironment.sIsDebuggable) {
            Logger.log(
                ConstantDecoder.decode(""),
                TextBuilderJoiner.appendToBuilder("", TextBuilderJoiner.appendToBuilder("", StringBuilder(), action), type)
                    .append(ConstantDecoder.decode("")).append(!isPv).append(ConstantDecoder.decode(""))
                    .append(sampleRatio).append('!').toString()
            )
        }

        return if (isPv) {
            // lastTime is taken once and then reused, so every later pv check on this instance
            // sees the same remainder; e.g. lastTime 123456 gives mod 3456, which passes for ratio
            // 100.
            if (lastTime <= 0) {
                lastTime = System.currentTimeMillis()
            }
            val time = lastTime
            if (time <= 0) {
                return false
            }
            val mod = time % 10000
            if (AppEnvironment.sIsDebuggable) {
                Logger.log(
                    ConstantDecoder.decode(""),
                    TextBuilderJoiner.appendToBuilder("", TextBuilderJoiner.appendToBuilder("", StringBuilder(), action), type)
                        .append(ConstantDecoder.decode("")).append(mod).toString()
                )
            }

            mod >= sampleRatio
        } else {
            // Once hashing has failed on this instance, the uv path keeps returning false without
            // retrying.
            if (hashFailed) return false

            try {
                // The digest depends only on the device id, so it is computed once per instance
                // and cached in hashValue.
                if (hashValue == null) {
                    val digest = MessageDigest.getInstance(ConstantDecoder.decode(""))
                    val hashBytes = digest.digest(did.toByteArray(StandardCharsets.UTF_8))
                    // First 16 hex digits of the device id digest
                    val hexString = hashBytes.joinToString("") { String.format(ConstantDecoder.decode(""), it) }.substring(0, 16)
                    // Sixteen base-16 digits parse to a non-negative value below 2^64, which
                    // BigInteger holds without overflow.
                    val bigInteger = BigInteger(hexString, 16)
                    hashValue = bigInteger
                    Logger.log(ConstantDecoder.decode(""), ConstantDecoder.decode("") + bigInteger + ConstantDecoder.decode("") + did)
                }

                // A non-positive hash is reported, but it is still used in the comparison below.
                if (hashValue?.signum()?.let { it <= 0 } == true) {
                    Analytics.report(ConstantDecoder.decode(""), ConstantDecoder.decode(""), hashMapOf(ConstantDecoder.decode("") to hashValue.toString()))
                }
            } catch (t: Throwable) {
                // Builds other than debug set hashFailed and report instead of throwing; if
                // hashValue is still null, the check below returns false.
                if (AppEnvironment.sIsDebuggable) {
                    throw t
                }
                hashFailed = true
                Analytics.report(ConstantDecoder.decode(""), ConstantDecoder.decode(""), hashMapOf(ConstantDecoder.decode("") to t.toString()))
            }

            val localHashValue = hashValue
            if (localHashValue == null) {
                hashFailed = true
                return false
            }

            // With a positive modulus the remainder is always 0..9999, e.g. 98765 gives 8765.
            val value = localHashValue.mod(BigInteger.valueOf(10000)).toInt()
            if (AppEnvironment.sIsDebuggable) {
                Logger.log(
                    ConstantDecoder.decode(""),
                    TextBuilderJoiner.appendToBuilder("", TextBuilderJoiner.appendToBuilder("", StringBuilder(), action), type)
                        .append(ConstantDecoder.decode("")).append(value).toString()
                )
            }

            // Example: value 8765 passes for ratio 100, value 42 does not.
            value >= sampleRatio
        }
    }
}
