// Stand-in for Umeng's analytics setup (not served here): keeps the app key and channel.
package com.umeng.commonsdk

import android.content.Context
import android.util.Log

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    private var logEnabled = false
    var appKey: String? = null
        private set

    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    fun preInit(context: Context, appKey: String, channel: String) {
        this.appKey = appKey
        if (logEnabled) Log.d("UMConfigure", "preInit ${context.packageName} $channel")
    }

    /**
     * Unlike Umeng's init, this only keeps the key; deviceType and pushSecret are ignored.
     */
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) {
        this.appKey = appKey
        if (logEnabled) Log.d("UMConfigure", "init ${context.packageName} $channel $deviceType")
    }
}
