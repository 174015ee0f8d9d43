package com.norrivex.chopsdk.bean.config

import strings.StringDecoder

sealed class ConfigTag {
    abstract val tag: String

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

    object ConfigTagL : ConfigTag() {
        override val tag: String = StringDecoder.decode("")
    }
}
