// Stand-in for the ad SDK: its config; [pages] are the ad pages that are configured.
package com.pelrizo.support.ad.base

import android.app.Application

class AdConfig {
    var application: Application? = null
    var appName = ""
    var oaid: () -> String = { "" }
    var channel: () -> String = { "" }
    var testEnv: () -> Boolean = { false }
    var userAgent: () -> String = { "" }
    var debug: () -> Boolean = { false }
    var eventListener: (String) -> Unit = {}
    var errorHandler: (Throwable) -> Unit = {}
    var pages: List<String>? = null

    class Builder {
        private val config = AdConfig()

        fun application(application: Application) { config.application = application }
        fun appName(appName: String) { config.appName = appName }
        fun oaidProvider(provider: () -> String) { config.oaid = provider }
        fun channelProvider(provider: () -> String) { config.channel = provider }
        fun testEnvProvider(provider: () -> Boolean) { config.testEnv = provider }
        fun userAgentProvider(provider: () -> String) { config.userAgent = provider }
        fun debugProvider(provider: () -> Boolean) { config.debug = provider }
        fun eventListener(listener: (String) -> Unit) { config.eventListener = listener }
        fun errorHandler(handler: (Throwable) -> Unit) { config.errorHandler = handler }

        fun build() = config
    }
}
