// Stand-in for the ShareTrace install-tracking SDK (not served here): keeps its key.
package cn.net.shoot.sharetracesdk

import android.app.Application

object ShareTrace {
    var appKey: String? = null
        private set

    fun init(application: Application, appKey: String) {
        this.appKey = appKey
    }
}
