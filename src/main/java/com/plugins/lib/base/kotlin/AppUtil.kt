package com.plugins.lib.base.kotlin

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager

/**
 * The application and its manifest. [init] runs once at start, before anything here is used.
 */
@SuppressLint("StaticFieldLeak")
object AppUtil {
    lateinit var context: Context
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** The application's meta-data value of that name; "" when there is none. */
    fun getMetaString(key: String): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString(key) ?: ""
    }

    fun getAppVersionName(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
