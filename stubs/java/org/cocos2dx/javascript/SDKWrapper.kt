// Stand-in for the Cocos2d-x template's SDKWrapper (the engine is not rebuilt): keeps the host's last lifecycle call.
package org.cocos2dx.javascript

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.opengl.GLSurfaceView
import android.os.Bundle

class SDKWrapper private constructor() {
    var activity: Activity? = null
        private set
    var glSurfaceView: GLSurfaceView? = null
        private set
    var lastCall = ""
        private set

    fun init(activity: Activity) {
        this.activity = activity
        lastCall = "init"
    }

    fun setGLSurfaceView(view: GLSurfaceView, activity: Activity) {
        glSurfaceView = view
        this.activity = activity
    }

    /**
     * Unlike the template's SDKWrapper, which passes each call on to its loaded SDK classes, these
     * only record the call's name.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { lastCall = "onActivityResult" }
    fun onBackPressed() { lastCall = "onBackPressed" }
    fun onConfigurationChanged(configuration: Configuration) { lastCall = "onConfigurationChanged" }
    fun onNewIntent(intent: Intent) { lastCall = "onNewIntent" }
    fun onStart() { lastCall = "onStart" }
    fun onRestart() { lastCall = "onRestart" }
    fun onResume() { lastCall = "onResume" }
    fun onPause() { lastCall = "onPause" }
    fun onStop() { lastCall = "onStop" }
    fun onDestroy() { lastCall = "onDestroy" }
    fun onSaveInstanceState(bundle: Bundle) { lastCall = "onSaveInstanceState" }
    fun onRestoreInstanceState(bundle: Bundle) { lastCall = "onRestoreInstanceState" }

    companion object {
        private val instance = SDKWrapper()

        @JvmStatic
        fun getInstance() = instance
    }
}
