package com.pelrizo.app.utils

import android.app.Activity
import android.content.pm.ActivityInfo

object ActivityHelper {
    /** The launch screen stays in portrait, as the game does. */
    fun setup(activity: Activity) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
