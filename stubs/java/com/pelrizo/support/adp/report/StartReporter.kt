// Stand-in for the ad platform SDK's start report: it succeeds when the device has a network.
package com.pelrizo.support.adp.report

import android.content.Context
import android.net.ConnectivityManager

object StartReporter {
    fun reportStart(context: Context, callback: (Boolean) -> Unit) {
        val network = context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        callback(network?.isConnected == true)
    }
}
