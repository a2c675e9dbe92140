// Stand-in for the library that decodes the config payloads: Base64 text, as the replacement server sends it.
package com.bytedance.sdk.b.a

import android.content.Context
import android.util.Base64

object Vlog {
    fun d(context: Context, data: String): String = String(Base64.decode(data, Base64.DEFAULT), Charsets.UTF_8)
}
