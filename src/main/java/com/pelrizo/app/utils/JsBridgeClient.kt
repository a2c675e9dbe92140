/*
 * Sends calls into the game's JS by evaluating script strings on the UI thread, and fades or
 * empties the overlay container.
 */
package com.pelrizo.app.utils

import android.app.Activity
import android.widget.FrameLayout
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.json.JSONObject

/**
 * Talks to the game's JS side; [container] is the overlay above the game view.
 */
class JsBridgeClient(private val activity: Activity, private val container: FrameLayout) {
    private var destroyed = false

    private fun evalJs(script: String) {
        activity.runOnUiThread {
            // The flag is checked inside the posted block, so a call queued before destroy runs no
            // script after it.
            if (!destroyed) Cocos2dxJavascriptJavaBridge.evalString(script)
        }
    }

    fun requestBackAction() = evalJs("NativeBridge.requestBackAction()")

    fun notifyAppForeground() = evalJs("NativeBridge.onAppForeground()")

    /**
     * JSONObject.quote turns data into a double-quoted literal, so a'b is sent as "a'b", and null
     * is sent as "".
     */
    fun refreshDebirs(data: String?) = evalJs("NativeBridge.refreshDebirs(${JSONObject.quote(data ?: "")})")

    fun lockScreenDebirs(data: String?) = evalJs("NativeBridge.lockScreenDebirs(${JSONObject.quote(data ?: "")})")

    fun setBottomAdAlpha(alpha: Float) {
        container.alpha = alpha
    }

    fun destroy() {
        destroyed = true
        container.removeAllViews()
    }
}
