// Stand-in for the Cocos2d-x JS bridge entry (the engine is not rebuilt): the JS side receives the scripts.
package org.cocos2dx.lib

import android.util.Log

object Cocos2dxJavascriptJavaBridge {
    val received = mutableListOf<String>()

    @JvmStatic
    fun evalString(script: String) {
        Log.d("JsBridge", script)
        received.add(script)
    }
}
