package com.pelrizo.app

import android.app.Application
import android.util.Log

object AppMonitor {
    /** Logs an uncaught crash, then hands it on to the handler that was there before. */
    fun init(app: Application) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            Log.e("AppMonitor", "${app.packageName} crashed in ${thread.name}", e)
            previous?.uncaughtException(thread, e)
        }
    }
}
