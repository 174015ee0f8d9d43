/*
 * Defines a closed set of configuration tags, one singleton object per tag, each holding a string
 * produced by StringDecoder. Callers reach most tags through the companion's named getters, and
 * read the string through tag or its alias tagName.
 */
package com.norrivex.chopsdk.bean.config

import strings.StringDecoder

sealed class ConfigTag {
    /**
     * Each subclass sets this once, in its own object initializer, when that object is first used.
     */
    abstract val tag: String
    /**
     * Reads tag each time, so it always matches it.
     */
    val tagName: String get() = tag

    // Callers' names for the tags.
    companion object {
        /**
         * These getters have no backing field; each returns the same singleton and initializes it
         * on first access.
         */
        val Start: ConfigTag get() = ConfigTagA
        val Foreground: ConfigTag get() = ConfigTagB
        val ActivitySwitch: ConfigTag get() = ConfigTagC
        val Resume: ConfigTag get() = ConfigTagD
        val Recover: ConfigTag get() = ConfigTagE
        val EventSample: ConfigTag get() = ConfigTagF
        val AdClose: ConfigTag get() = ConfigTagG
        val AdClosed: ConfigTag get() = ConfigTagH
        val RealTimeRequest: ConfigTag get() = ConfigTagI
        val ShowNoCache: ConfigTag get() = ConfigTagJ
        val BannerNoCache: ConfigTag get() = ConfigTagK
    }

    object ConfigTagA : ConfigTag() {
        override val tag: String = StringDecoder.decode("")
    }

    object ConfigTagB : ConfigTag() {
        override val tag: String = StringDecoder.decode("")
    }

    object ConfigTagC : ConfigTag() {
        override val tag: String = StringDecoder.decode("")
    }

    object ConfigTagD : ConfigTag() {
        override val tag: String = StringDecoder.decode("")
    }

    object ConfigTagE : ConfigTag() {
        override val tag: String = StringDecoder.decode("")
    }

    object ConfigTagF : ConfigTag() {
        override val tag: String = StringDecoder.decode("")
    }

    object ConfigTagG : ConfigTag() {
        override val tag: String = StringDecoder.decode("")
    }

    object ConfigTagH : ConfigTag() {
        override val tag: String = StringDecoder.decode("")
    }

    object ConfigTagI : ConfigTag() {
        override val tag: String = StringDecoder.decode("")
    }

    object ConfigTagJ : ConfigTag() {
        override val tag: String = StringDecoder.decode("")
    }

    object ConfigTagK : ConfigTag() {
        override val tag: String = StringDecoder.decode("")
    }

    /**
     * This is the only tag with no companion alias; reach it as ConfigTag.ConfigTagL.
     */
    object ConfigTagL : ConfigTag() {
        override val tag: String = StringDecoder.decode("")
    }
}
