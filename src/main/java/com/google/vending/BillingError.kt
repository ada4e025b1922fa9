package com.google.vending

/** A billing response code with its readable message. */
internal class BillingError(val code: Int, val message: String)
