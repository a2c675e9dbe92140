/*
 * Writes each analytics event to logcat at info level under the Analytics tag.
 */
package com.pelrizo.app.utils

import android.util.Log

object Analytics {
    fun log(event: String) {
        Log.i("Analytics", event)
    }
}
