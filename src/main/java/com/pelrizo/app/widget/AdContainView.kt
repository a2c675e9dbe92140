/*
 * Wraps an ad view in an inflated layout that has a map view behind it. The map is sized from the
 * ad, and the whole layout is shrunk when the ad is tall. attachAdView measures the ad without
 * constraints, sets the map size, scales rootLayout, and only then adds the ad into adContain.
 */
package com.pelrizo.app.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.wzra.wmhpntwf.R

class AdContainView(context: Context) : FrameLayout(context) {
    private val mapView : View
    private val adContain : FrameLayout
    private val rootLayout : FrameLayout
    val mainView : View
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_adcontain_ad, this)
        mapView = findViewById(R.id.map_view)
        adContain = findViewById(R.id.ad_contain)
        mainView = findViewById(R.id.fl_main)
        rootLayout = findViewById(R.id.root_fl)
    }

    private fun measureView(v: View): Pair<Int, Int> {
        // A size of 0 with UNSPECIFIED lets the view report its natural size; the same spec is
        // used for both axes.
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        v.measure(w, w)
        return Pair(v.measuredWidth, v.measuredHeight)
    }

    /**
     * @param [adView] the ad view that will be attached to the contain view
     * @param [textSize] the text Size under the ad view
     * @return the attached ad view, or null if [adView] is null
     **/
    fun attachAdView(adView: View?, textSize: Int): View? {
        if (adView == null) {
            return null
        }
        // first is the width, second is the height; only the height is used below.
        val measured = measureView(adView)

        //4.设置地图大小
        val mapParams = mapView.layoutParams as LayoutParams
        mapParams.width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
        // The map is as tall as the ad minus the space reserved for the text under it.
        mapParams.height = measured.second - textSize
        mapView.layoutParams = mapParams

        // Any throwable while scaling is swallowed, so the ad is still attached unscaled.
        try {
            //5.根据视图的高度调整大小
            val min = context.resources.displayMetrics.widthPixels * 0.8f
            val max = (context.resources.displayMetrics.widthPixels * 0.9).toInt()
            // Example on a 1080 px wide screen: min is 864 and max is 972. An ad 1200 px tall
            // gives a scale of 864 / 1200 = 0.72 on both axes. Ads shorter than 972 px keep scale
            // 1.
            if (measured.second >= max) {
                val scale = min / measured.second
                if (scale <= 1) {
                    rootLayout.scaleX = scale
                    rootLayout.scaleY = scale
                }
            }
        }catch (t : Throwable){}
        adContain.addView(adView)

        return adView
    }
}
