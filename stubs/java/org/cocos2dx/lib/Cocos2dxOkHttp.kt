// Stand-in for the Cocos2d-x engine's HTTP client (the engine is not rebuilt): OkHttp with the app's Dns and user agent.
package org.cocos2dx.lib

import okhttp3.Dns
import okhttp3.OkHttpClient

class Cocos2dxOkHttpConfiguration private constructor(val dns: Dns, val userAgent: String) {
    class Builder {
        private var dns = Dns.SYSTEM
        private var userAgent = ""

        fun dns(dns: Dns) = apply { this.dns = dns }
        fun userAgent(userAgent: String) = apply { this.userAgent = userAgent }
        fun build() = Cocos2dxOkHttpConfiguration(dns, userAgent)
    }
}

class Cocos2dxOkHttp private constructor() {
    var client = OkHttpClient()
        private set

    fun init(configuration: Cocos2dxOkHttpConfiguration) {
        client = OkHttpClient.Builder()
            .dns(configuration.dns)
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("User-Agent", configuration.userAgent).build())
            }
            .build()
    }

    companion object {
        private val instance = Cocos2dxOkHttp()

        fun getInstance() = instance
    }
}
