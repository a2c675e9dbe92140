/*
 * Remembers the channel passed to init; anyone can read it, but only init sets it, and init also
 * logs it with the package name.
 */
package com.pelrizo.app.utils

import android.content.Context
import com.pelrizo.support.utils.utils.LogUtils

object ChannelHelper {
    var channel = ""
        private set

    @JvmStatic
    fun init(context: Context, channel: String) {
        this.channel = channel
        LogUtils.log("${context.packageName} channel: $channel")
    }
}
