// Stand-in for the maker's permission library: logs which asked permissions were granted.
package com.pelrizo.support.permission

import android.app.Activity
import android.content.pm.PackageManager
import com.pelrizo.support.utils.utils.LogUtils

object PermissionUtils {
    @JvmStatic
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissions.forEachIndexed { i, permission ->
            val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
            LogUtils.log("${activity.javaClass.simpleName} $requestCode $permission granted: $granted")
        }
    }
}
