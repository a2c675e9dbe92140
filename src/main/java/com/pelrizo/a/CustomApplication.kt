/*
 * Keeps the application instance and, before starting the SDKs, reads the build mode, test flag
 * and base URL from the manifest meta-data into companion fields.
 */
package com.pelrizo.a

import android.app.Application
import android.content.pm.PackageManager

class CustomApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        // 设置项来自 AndroidManifest 的 meta-data
        val meta = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        // If there is no meta-data bundle, each of the three values keeps its default.
        buildMode = meta?.getInt("BUILD_MODE") ?: 0
        isTestEnv = meta?.getBoolean("TEST_ENV") ?: false
        baseUrl = meta?.getString("BASE_URL") ?: ""
        AppInitializer.INSTANCE.initSdk(this)
    }

    companion object {
        lateinit var app: CustomApplication

        /** 2 is a debug build. */
        var buildMode = 0
        var isTestEnv = false
        var baseUrl = ""

        fun isDebug() = buildMode == 2
    }
}
