// Stand-in for a statistics SDK's channel module (not served here).
package stat.sdk.core.channel

import android.content.Context

class ChannelConfig private constructor(val context: Context, val testMode: Boolean) {
    class Builder(private val context: Context) {
        private var testMode = false

        fun testMode(testMode: Boolean) { this.testMode = testMode }

        fun build() = ChannelConfig(context, testMode)
    }
}

class ChannelSdk private constructor() {
    var config: ChannelConfig? = null
        private set

    fun init(config: ChannelConfig) {
        this.config = config
    }

    companion object {
        private val instance = ChannelSdk()

        fun getInstance() = instance
    }
}
