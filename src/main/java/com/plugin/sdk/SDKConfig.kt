package com.plugin.sdk

/** The game's choices for the ads; it reads its builder, which the game may change after build(). */
class SDKConfig private constructor(private val builder: SDKConfigBuilder) {
    val isAdaptiveBanner get() = builder.adaptiveBanner

    val isTestServer get() = builder.testServer

    val rewardedAdListener get() = builder.listener

    class SDKConfigBuilder {
        internal var adaptiveBanner = false
        internal var testServer = false
        internal var listener: RewardedVideoListener? = null

        fun build() = SDKConfig(this)

        fun useAdaptiveBanner() = apply { adaptiveBanner = true }

        fun useTestServer() = apply { testServer = true }

        fun setRewardedAdListener(listener: RewardedVideoListener?) = apply { this.listener = listener }
    }
}
