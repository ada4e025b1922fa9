package com.plugin.sdk

/** The reward video's outcome, told to the game. */
interface RewardedVideoListener {
    fun rewardVideoReady()

    fun rewardVideoCompleted()

    fun rewardVideoFailed()
}
