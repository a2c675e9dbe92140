package com.pelrizo.a

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.pelrizo.a.activity.StartActivity
import com.pelrizo.a.event.ForegroundEvent
import org.greenrobot.eventbus.EventBus

/**
 * Counts started activities. When the app comes back from the background on a screen other than
 * StartActivity, ForegroundEvent is posted and the device ids are reported again.
 */
class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    private var startedCount = 0
    private var inBackground = false

    override fun onActivityStarted(activity: Activity) {
        if (startedCount++ == 0 && inBackground && activity !is StartActivity) {
            inBackground = false
            EventBus.getDefault().post(ForegroundEvent())
            AdpInitListener().onStarted()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedCount == 0) {
            inBackground = true
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
