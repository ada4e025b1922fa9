package com.facebook.internal

/** The kinds of ad; typeName is the kind's name in events and in the ad configuration. */
enum class AdKind(val typeName: String) {
    Banner("banner"),
    Interstitial("interstitial"),
    RewardVideo("reward_video"),
    Native("native"),
}
