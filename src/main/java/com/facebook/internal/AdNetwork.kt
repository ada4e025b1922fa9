package com.facebook.internal

/** The ad networks, by the names the ad configuration uses. */
enum class AdNetwork {
    TopOn,
    AdMob,
    BidMachine,
    InMobi,
    PubMatic,
}
