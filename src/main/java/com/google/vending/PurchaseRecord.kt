/*
 * Wraps one stored purchase JSON object, reading purchaseTime, status and uploaded once and
 * writing the two flags back only when toJson is called; status 1 means purchased, and only
 * purchased, not-yet-uploaded records need uploading.
 */
package com.google.vending

import org.json.JSONObject

internal class PurchaseRecord(val json: JSONObject) {
    val purchaseTime: String = json.optString("purchaseTime")
    var status = json.optInt("status", 0)
    var uploaded = json.optBoolean("uploaded", false)

    val isPurchased: Boolean get() = status == 1

    val needsUpload: Boolean get() = status == 1 && !uploaded

    fun markPurchased() {
        status = 1
    }

    fun markUploaded() {
        uploaded = true
    }

    // 把当前状态写回原始 JSON 并返回该对象
    fun toJson(): JSONObject {
        json.put("status", status)
        json.put("uploaded", uploaded)
        return json
    }
}
