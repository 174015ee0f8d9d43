/*
 * One method: loadConditions returns the conditions for a type, or null.
 */
package filter

import com.norrivex.chopsdk.bean.config.RestrictibleCondition

/** A source of restrictible configs of one type. */
interface AdManager<T> {
    fun loadConditions(type: Class<T>): List<RestrictibleCondition<T>>?
}
