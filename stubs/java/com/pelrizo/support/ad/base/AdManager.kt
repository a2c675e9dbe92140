// Stand-in for the ad SDK: its config and the ad providers; a provider draws a placeholder ad.
package com.pelrizo.support.ad.base

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.pelrizo.support.ad.base.model.size.AdSize

interface AdProvider {
    /** Answers [callback] with the ad's view, or null when there is no ad. */
    fun loadSplash(activity: Activity, page: String, size: AdSize, callback: (View?) -> Unit)
}

/** No ad network is reached here: the ad is a solid block in the provider's colour, with its name. */
open class PlaceholderAdProvider(private val name: String, private val color: Int) : AdProvider {
    override fun loadSplash(activity: Activity, page: String, size: AdSize, callback: (View?) -> Unit) {
        callback(TextView(activity).apply {
            text = "广告 $name"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(color)
        })
    }
}

object AdManager {
    var debug = false
        private set
    var config = AdConfig()
        private set
    val providers = mutableListOf<AdProvider>()

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun init(config: AdConfig) {
        this.config = config
    }

    fun addProvider(provider: AdProvider) {
        providers.add(provider)
    }
}
