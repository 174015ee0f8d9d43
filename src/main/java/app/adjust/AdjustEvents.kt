/*
 * Holds one string constant, ACTION_ADJUST, which StringDecoder produces when the object loads.
 */
package app.adjust

import strings.StringDecoder

object AdjustEvents {
    val ACTION_ADJUST: String = StringDecoder.decode("")
}
