/*
 * Shows a splash ad in an inflated layout and removes itself when the ad flow ends. Construction
 * runs loadAd, which arms a 5-second fallback and then either dismisses at once when the ad config
 * has no pages, or asks SplashAdLoader to fill adContainer with the first page. A loaded ad starts
 * a 5-second countdown. A failed load, the loader's own callback, the fallback and the countdown's
 * end all go through dismiss. The finished flag makes sure skipAdCallback and the stats record
 * fire at most once, even when several of these paths run.
 */
package com.pelrizo.app.utils.splash

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pelrizo.app.utils.AdStats
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.model.size.AdSize
import com.pelrizo.support.ad.business.SplashAdLoader
import com.pelrizo.support.utils.utils.LogUtils
import com.wzra.wmhpntwf.R

class SplashView(context: Context) : FrameLayout(context) {

    /**
     * With attachToRoot true, the inflater returns this view itself, so lookups on contentView
     * search the whole inflated layout.
     */
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.widget_splash, this, true)
    // invoked once when the splash is finished
    var skipAdCallback: (() -> Unit)? = null
    /**
     * Only the fallback is posted on this handler, so removeCallbacksAndMessages clears just that.
     * dismiss posts on its own Handler, so its work is never cleared by that call.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val adContainer = contentView.findViewById<FrameLayout>(R.id.ad_view)

    fun setSkip( isSkip : Boolean) {
    }
    /**
     * Guards finish so that repeated dismiss calls invoke the callback and record stats only once.
     */
    private var finished = false
    private fun finish() {
        if(!finished) {
            finished = true
            skipAdCallback?.invoke()
            AdStats.stats.record(1)
		}
    }
    /**
     * Removal is posted rather than run inline. A skipAdCallback assigned right after construction
     * on the main thread is therefore still seen, even when loadAd dismisses during init.
     */
    private fun dismiss() {
        Handler(Looper.getMainLooper()).post {
            (parent as? ViewGroup)?.removeView(this)
            setSkip(true)
            finish()
        }
    }
    /**
     * Stays 0 until the loader's result callback runs; the fallback uses that to tell whether the
     * loader ever answered.
     */
    private var adShownTime : Long = 0
    private var countDownTimer: CountDownTimer? = null
    /**
     * Placed after the fields above so that finished, adShownTime and countDownTimer are
     * initialised before loadAd touches them.
     */
    init {
        loadAd()
    }

    // starts the countdown only once; dismisses the splash when it runs out
    private fun startCountDown() {
        if (countDownTimer == null) {
            // Runs 5000 ms in total; the ticks every 1000 ms only log.
            countDownTimer = object : CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    LogUtils.d("tick: $millisUntilFinished")
                }

                override fun onFinish() {
                    dismiss()
                }

            }
            countDownTimer?.start()
        }
    }

    private fun loadAd() {
        // If the loader has not answered within 5 s, the fallback stops any countdown and
        // dismisses.
        handler.postDelayed({
            if(adShownTime == 0L) {
                handler.removeCallbacksAndMessages(null)
                countDownTimer?.cancel()
                dismiss()
            }
        },5000L)
        if(AdManager.config.pages.isNullOrEmpty()){
            dismiss()
            return
        }
        val metrics = DisplayMetrics()
        // The context must be an Activity; the cast throws for any other context.
        val activity = context as Activity
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
        val adLoader = SplashAdLoader(
            adContainer,
            AdSize(ViewGroup.LayoutParams.MATCH_PARENT, metrics.heightPixels),
            activity
        ) {
            dismiss()
        }
        // The list is known non-empty here, but a null first element dismisses and returns from
        // loadAd.
        adLoader.load(AdManager.config.pages?.get(0) ?: run { dismiss(); return }) { info ->
            adShownTime = System.currentTimeMillis()
            if(info == null) {
                dismiss()
                return@load
            }
            startCountDown()
        }
    }
}
