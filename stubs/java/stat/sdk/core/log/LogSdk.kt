// Stand-in for a statistics SDK's log module (not served here).
package stat.sdk.core.log

import android.content.Context
import com.pelrizo.app.base.LogConfig

object LogSdk {
    var debug = false
        private set

    fun init(context: Context, config: LogConfig) {
        debug = config.debug
    }
}
