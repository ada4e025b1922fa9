package com.facebook.internal

/**
 * One ad unit of the configuration (or a network's init ids, with no kind): its id, which may hold
 * several comma-separated parts (see stringAt), its floor price and the prices it reaches.
 * Prices are eCPMs in USD per thousand impressions; -1.0 while unknown.
 */
class AdInfo(val network: AdNetwork, private val id: String, private val floor: Double = 0.0, val kind: AdKind? = null) {
    private var price = -1.0
    private var ecpm: Double? = null
    private var noFill = false

    fun unitId() = id

    fun floorPrice() = floor

    /** The price the unit bid or won its auction with. */
    fun setPrice(price: Double) {
        this.price = price
    }

    fun winnerPrice() = price

    /** The eCPM the network reports for the impression. */
    fun setEcpm(ecpm: Double?) {
        this.ecpm = ecpm
    }

    /** What the ad's events report: the impression's eCPM once known, else the price, else the floor. */
    fun revenue() = ecpm ?: price.takeIf { it >= 0 } ?: floor

    fun setNoFill(noFill: Boolean) {
        this.noFill = noFill
    }

    fun isNoFill() = noFill
}
