/*
 * Adds one to a counter in the "boot" preferences on each call, starting from 0.
 */
package com.pelrizo.app.utils

import android.app.Application
import android.content.Context

object BootHelper {
    /** Counts the game's boots. */
    fun start(app: Application) {
        val prefs = app.getSharedPreferences("boot", Context.MODE_PRIVATE)
        prefs.edit().putInt("count", prefs.getInt("count", 0) + 1).apply()
    }
}
