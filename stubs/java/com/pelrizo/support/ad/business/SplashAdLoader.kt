// Stand-in for the ad SDK's splash loader: the first provider's ad goes into the container.
package com.pelrizo.support.ad.business

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.model.size.AdSize

/** [onClose] runs when the ad is tapped away. */
class SplashAdLoader(
    private val container: ViewGroup,
    private val size: AdSize,
    private val activity: Activity,
    private val onClose: () -> Unit,
) {
    fun load(page: String, callback: (View?) -> Unit) {
        val provider = AdManager.providers.firstOrNull() ?: return callback(null)
        provider.loadSplash(activity, page, size) { ad ->
            if (ad != null) {
                container.addView(ad, ViewGroup.LayoutParams(size.width, size.height))
                ad.setOnClickListener { onClose() }
            }
            callback(ad)
        }
    }
}
