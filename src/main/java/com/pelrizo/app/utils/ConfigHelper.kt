package com.pelrizo.app.utils

import android.app.Activity
import com.pelrizo.app.config.ConfigReader
import com.pelrizo.support.utils.utils.LogUtils

object ConfigHelper {
    /** Reads the screen-secure flag of the online config into AppState. */
    fun attach(activity: Activity) {
        AppState.screenSecure = ConfigReader.getString("screen_secure") == "1"
        LogUtils.log("${activity.javaClass.simpleName} screen secure: ${AppState.screenSecure}")
    }
}
