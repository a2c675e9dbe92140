// Stand-in for a statistics SDK's device module (not served here): logs the device it runs on.
package stat.sdk.core.device

import android.content.Context
import android.os.Build
import android.util.Log

class DeviceCollector private constructor(private val context: Context) {
    fun start() {
        Log.d("DeviceCollector", "${context.packageName} on ${Build.MANUFACTURER} ${Build.MODEL}")
    }

    companion object {
        fun getInstance(context: Context) = DeviceCollector(context.applicationContext)
    }
}
