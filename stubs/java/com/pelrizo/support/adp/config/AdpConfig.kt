// Stand-in for the ad platform SDK: its settings.
package com.pelrizo.support.adp.config

class AdpConfig {
    fun interface IdProvider {
        fun get(): String
    }

    fun interface Listener {
        fun onStarted()
    }

    var debug = false
    var uid: IdProvider? = null
    var smdid: IdProvider? = null
    var onlineParamsGroupKey = ""
    var ignoreActivity: List<String> = emptyList()
    var listener: Listener? = null
}
