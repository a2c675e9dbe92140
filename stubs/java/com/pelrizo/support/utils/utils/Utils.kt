// Stand-in for the maker's utils library: device settings, logs, context state, display units, status bar.
package com.pelrizo.support.utils.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.webkit.WebSettings

object DeviceUtils {
    private fun meta(context: Context) =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData

    @JvmStatic
    fun getChannel(context: Context): String = meta(context)?.getString("CHANNEL") ?: ""

    @JvmStatic
    fun getMetaValue(context: Context): String = meta(context)?.getString("META_VALUE") ?: ""

    @JvmStatic
    fun getAppNameFromMetaData(context: Context): String = meta(context)?.getString("APP_NAME") ?: ""

    /** The device's advertising id (OAID), blank until the device has one. */
    @JvmStatic
    fun getOAID(context: Context): String = Settings.Secure.getString(context.contentResolver, "oaid") ?: ""

    @JvmStatic
    fun getUserAgent(context: Context): String = WebSettings.getDefaultUserAgent(context)

    @JvmStatic
    fun getImei(context: Context): String? = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei
    } catch (e: SecurityException) {
        null
    }
}

object LogUtils {
    @JvmStatic
    fun log(message: String) {
        Log.i("App", message)
    }

    @JvmStatic
    fun d(message: String) {
        Log.d("App", message)
    }
}

object ContextUtils {
    /** True when the context is an activity that is finishing or destroyed. */
    @JvmStatic
    fun isDestroyed(context: Context): Boolean = context is Activity && (context.isFinishing || context.isDestroyed)
}

object DisplayUtils {
    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}

object StatusBarUtil {
    /** Dark status bar icons on a light background. */
    @JvmStatic
    fun setLightMode(activity: Activity, light: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (light) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
