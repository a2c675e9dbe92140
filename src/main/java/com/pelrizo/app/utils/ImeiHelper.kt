/*
 * Base64-encodes the bytes of an IMEI as a single line without wrapping.
 */
package com.pelrizo.app.utils

import android.util.Base64

object ImeiHelper {
    @JvmStatic
    fun encode(imei: String): String = Base64.encodeToString(imei.toByteArray(), Base64.NO_WRAP)
}
