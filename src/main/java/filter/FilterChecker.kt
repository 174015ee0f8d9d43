/*
 * Decides whether a set of FilterConditions passes. It asks a ReportCallbackTask for each
 * condition's key value, turns every condition into a Boolean, then folds those Booleans left to
 * right by each condition's operator. Its results are logged at every step.
 */
package filter

import com.norrivex.chopsdk.bean.config.FilterCondition
import logging.Logger
import strings.StringDecoder

class FilterChecker<T>(
    val type: Class<T>,
    val source: AdManager<T>?,
    val valueSource: ReportCallbackTask,
) {
    companion object {
        private val TAG = StringDecoder.decode("")
    }

    init {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    /**
     * A null or empty list passes. Otherwise, a null or empty resolved value makes that condition
     * false. One restrict code passes when the value equals some list entry, ignoring case;
     * another passes when it equals none; any other code gives false.
     */
    fun matchesFilters(resolver: ReportCallbackTask, list: List<FilterCondition>?): Boolean {
        Logger.debug(TAG, "${StringDecoder.decode("")}${resolver.javaClass.simpleName}")
        if (list.isNullOrEmpty()) return true

        Logger.debug(TAG, StringDecoder.decode(""))
        val binaryList = mutableListOf<Pair<String, Boolean>>()
        list.forEach {
            val value = resolver.resolve(it.key)

            val isEffective = if (!value.isNullOrEmpty()) {
                if (it.restrict == StringDecoder.decode("")) {
                    it.list.find { it.equals(value, true) } != null
                } else if (it.restrict == StringDecoder.decode("")) {
                    it.list.find { it.equals(value, true) } == null
                } else {
                    false
                }
            } else {
                false
            }

            Logger.debug(TAG, "${StringDecoder.decode("")}${it.key}${StringDecoder.decode("")}$value${StringDecoder.decode("")}${it.restrict}${StringDecoder.decode("")}${it.list.joinToString(StringDecoder.decode(""))}${StringDecoder.decode("")}$isEffective")
            // Each condition's operator is kept beside its own outcome for the fold below.
            binaryList.add(it.operator to isEffective)
        }

        // Combine the per-condition results from left to right by their operators
        var result = false
        // There is no precedence. The first operator only has to be one of two accepted codes, or
        // the result starts false. Each later operator ANDs or ORs its outcome into the running
        // result, and an unknown operator sets it to false. For example, outcomes true, false,
        // true with operators (accepted, AND, OR) give (true AND false) OR true = true.
        binaryList.forEachIndexed { index, o ->
            if (index == 0) {
                result = if (o.first == StringDecoder.decode("") || o.first == StringDecoder.decode("")) {
                    o.second
                } else {
                    false
                }
            } else {
                result = if (o.first == StringDecoder.decode("")) {
                    result && o.second
                } else if (o.first == StringDecoder.decode("")) {
                    result || o.second
                } else {
                    false
                }
            }

            Logger.debug(TAG, "${StringDecoder.decode("")}$index${StringDecoder.decode("")}${o.first}${StringDecoder.decode("")}${o.second}${StringDecoder.decode("")}$result")
        }

        Logger.debug(TAG, "${StringDecoder.decode("")}$result")
        return result
    }
}
