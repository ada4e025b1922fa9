package com.facebook.internal

import com.plugin.sdk.AdController

/** The game's choices for the ad SDKs, read live from the SDKConfig given to AdController.init. */
class AdSettings private constructor() {
    fun isTestMode() = AdController.config?.isTestServer == true

    fun isAdaptiveBanner() = AdController.config?.isAdaptiveBanner == true

    fun getTestDeviceId() = SdkConfig.testDeviceId()

    companion object {
        private val instance = AdSettings()

        @JvmStatic
        fun getInstance() = instance
    }
}
