// Stand-in for the maker's install-attribution library.
package com.pelrizo.support.shareinstall

import android.app.Application
import com.pelrizo.support.utils.utils.LogUtils

object ShareInstallHelper {
    fun init(application: Application) {
        LogUtils.log("share install for ${application.packageName}")
    }
}
