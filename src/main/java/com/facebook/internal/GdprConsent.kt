package com.facebook.internal

import android.app.Activity
import android.app.AlertDialog
import com.plugins.lib.base.kotlin.AppUtil

/** The user's answer to the personalized-ads question, kept in SharedPreferences across restarts. */
object GdprConsent {
    private const val KEY = "consent"

    private fun prefs() = AppUtil.context.getSharedPreferences("gdpr_consent", 0)

    /** Whether an answer is kept. */
    val isAvailable get() = prefs().contains(KEY)

    /** The answer kept: true when the user allows personalized ads. */
    fun consent() = prefs().getBoolean(KEY, false)

    fun setConsent(personalized: Boolean) = prefs().edit().putBoolean(KEY, personalized).apply()

    fun reset() = prefs().edit().remove(KEY).apply()

    /** Asks the question in a dialog, which keeps the answer. */
    fun showForm(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("Personalized ads")
            .setMessage("May we use your data to show you ads that suit you better?")
            .setPositiveButton("Agree") { _, _ -> setConsent(true) }
            .setNegativeButton("Disagree") { _, _ -> setConsent(false) }
            .setCancelable(false)
            .show()
    }
}
