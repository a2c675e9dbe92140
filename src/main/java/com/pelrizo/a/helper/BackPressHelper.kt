package com.pelrizo.a.helper

import android.os.SystemClock

object BackPressHelper {
    private var lastPress = 0L

    /** True for a second back press within two seconds: the screen then finishes at once. */
    @JvmStatic
    fun shouldFinish(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val twice = lastPress != 0L && now - lastPress < 2000
        lastPress = now
        return twice
    }
}
