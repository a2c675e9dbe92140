package com.pelrizo.app.utils

import android.content.Context
import com.pelrizo.a.CustomApplication
import com.pelrizo.app.model.ExtConfig
import com.pelrizo.app.model.RptConfig

object AppState {
    @get:JvmName("isScreenSecure")
    var screenSecure = false

    /** Set once the DNS problem was reported to the server. */
    @get:JvmName("isDnsReported")
    var dnsReported = false

    var rptConfig: RptConfig? = null
    var extConfig: ExtConfig? = null

    /** When the game screen was last paused; kept across launches. */
    var pauseTime = 0L
        set(value) {
            field = value
            prefs().edit().putLong("pause_time", value).apply()
        }

    private fun prefs() = CustomApplication.app.getSharedPreferences("app_state", Context.MODE_PRIVATE)

    /** Restores what is kept across launches. */
    fun load() {
        pauseTime = prefs().getLong("pause_time", 0L)
    }
}
