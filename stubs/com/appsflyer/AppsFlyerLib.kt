// Stand-in for the AppsFlyer attribution SDK (not served here): it starts, reports no
// conversion data and gives a local id.
package com.appsflyer

import android.content.Context

interface AppsFlyerConversionListener

class AppsFlyerLib private constructor() {
    var started = false
        private set

    fun setDebugLog(@Suppress("UNUSED_PARAMETER") enabled: Boolean) {}

    /**
     * Ignores the key, listener and context, which AppsFlyer keeps for start.
     */
    fun init(devKey: String, listener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib = this

    fun start(@Suppress("UNUSED_PARAMETER") context: Context) {
        started = true
    }

    fun getAppsFlyerUID(context: Context): String? = if (started) "local-" + context.packageName else null

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}
