// Stand-in for the ad platform SDK: reports that it started on the first activity not on the ignore list.
package com.pelrizo.support.adp

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.pelrizo.support.adp.config.AdpConfig
import com.pelrizo.support.utils.utils.LogUtils

object AdpSdk {
    fun initConfig(application: Application, config: AdpConfig) {
        LogUtils.log("adp init, debug: ${config.debug}, group: ${config.onlineParamsGroupKey}")
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var started = false

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (!started && activity.javaClass.name !in config.ignoreActivity) {
                    started = true
                    LogUtils.log("adp started, uid: ${config.uid?.get()}, smdid: ${config.smdid?.get()}")
                    config.listener?.onStarted()
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
