/*
 * Module whose initialize body is empty, so starting it sets nothing up.
 */
package com.one.test.ad_unity

import app.adapter.AdapterFactory

/**
 * The Unity Ads module that AppAdManager starts. It registers no network.
 */
class UnityAdModuleLoaderKt : AdapterFactory() {
    override fun initialize() {
    }
}
