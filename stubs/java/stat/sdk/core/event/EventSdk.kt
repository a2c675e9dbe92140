// Stand-in for a statistics SDK's event module (not served here): keeps the app's event listener.
package stat.sdk.core.event

import android.content.Context

class EventSdk private constructor() {
    var appId: String? = null
        private set
    private var listener: ((MutableMap<Any?, Any?>) -> Unit)? = null

    fun init(context: Context, appId: String, listener: (MutableMap<Any?, Any?>) -> Unit) {
        this.appId = appId
        this.listener = listener
    }

    companion object {
        private val instance = EventSdk()

        fun getInstance() = instance
    }
}
