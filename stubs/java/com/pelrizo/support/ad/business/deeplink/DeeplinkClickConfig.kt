// Stand-in for the ad SDK: settings for clicks on deeplink video ads.
package com.pelrizo.support.ad.business.deeplink

class DeeplinkClickConfig private constructor(
    val enabled: Boolean,
    val debug: Boolean,
    val autoClick: Boolean,
    val config: String?,
) {
    class Builder {
        private var enabled = false
        private var debug = false
        private var autoClick = false
        private var config: String? = null

        fun enabled(enabled: Boolean) { this.enabled = enabled }
        fun debug(debug: Boolean) { this.debug = debug }
        fun autoClick(autoClick: Boolean) { this.autoClick = autoClick }
        fun config(config: String?) { this.config = config }

        internal fun build() = DeeplinkClickConfig(enabled, debug, autoClick, config)
    }

    companion object {
        var current: DeeplinkClickConfig? = null
            private set

        fun init(builder: Builder) {
            current = builder.build()
        }
    }
}
