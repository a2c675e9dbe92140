/*
 * Caches the Android id after init; before init, or when the system returns null, the id is empty.
 */
package com.pelrizo.app.utils

import android.content.Context
import android.provider.Settings

object AndroidIdHelper {
    private var sndId = ""

    fun init(context: Context) {
        sndId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    fun getSndId() = sndId
}
