package com.pelrizo.a.startup

import android.os.Process
import android.os.SystemClock
import com.pelrizo.support.utils.utils.LogUtils

object AppStartup {
    /** Logs how long the process took to reach the game screen. */
    fun start() {
        LogUtils.log("startup: ${SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()} ms")
    }
}
