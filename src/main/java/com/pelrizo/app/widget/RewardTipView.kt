/*
 * Shows a reward hint either as an overlay on the activity's decor view or as a long custom toast,
 * chosen by a config string. The companion holds process-wide state: the enabled and shown flags,
 * the current overlay and the current toast, so later calls can replace or remove earlier ones.
 * showRewardTip shows something only when both flags are true. Afterwards it always resets enabled
 * to true and shown to false, so every new show needs setShownTip or setShownFromStyle called
 * again first.
 */
package com.pelrizo.app.widget

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import com.pelrizo.app.config.ConfigReader
import com.pelrizo.support.utils.utils.ContextUtils
import com.pelrizo.support.utils.utils.DisplayUtils
import com.wzra.wmhpntwf.R
import kotlin.random.Random

class RewardTipView(context: Context) : FrameLayout(context) {


    init {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.widget_reward_tip, this)
        // A fixed HTML intro is set first as the default.
        inflate.findViewById<TextView>(R.id.tv_intro).text = HtmlCompat.fromHtml("观看完整视频可获得<b><font color='#ffe67e'>现金</font></b>",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        // A non-blank config value replaces the default; a null or blank value keeps it.
        ConfigReader.getString("reward_play_tip")?.takeIf { it.isNotBlank()}?.let {
            inflate.findViewById<TextView>(R.id.tv_intro).text = HtmlCompat.fromHtml(it,
                HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    companion object {

        fun isEnabledTip(): Boolean {
            return enabled
        }
        /**
         * Reset to true after each showRewardTip, so setEnabledTip(false) suppresses only the next
         * call.
         */
        private var enabled = true
        fun setEnabledTip(enabled: Boolean) {
            this.enabled = enabled
        }

        /**
         * Holds at most one overlay; showTipInActivity removes the previous one before adding a
         * new one.
         */
        private var instance: RewardTipView? = null

        fun getInstanceTip(): RewardTipView? {
            return instance
        }

        fun setInstanceTip(instance: RewardTipView?) {
            this.instance = instance
        }


        /**
         * Kept so the previous toast can be cancelled before a new one is shown.
         */
        private var toast: Toast? = null

        fun getToastTip(): Toast? {
            return toast
        }

        fun setToastTip(toast: Toast?) {
            this.toast = toast
        }

        fun removeTip() {
            // Any exception is swallowed. One thrown during removal also skips clearing the
            // reference.
            runCatching {
                getInstanceTip()?.let {
                    if (!ContextUtils.isDestroyed(it.context)) {
                        (getInstanceTip()?.parent as? ViewGroup)?.removeView(getInstanceTip())
                    }
                }
                setInstanceTip(null)
            }
        }

        /**
         * Starts false, so no tip shows until it is set.
         */
        private var shown = false
        val isShownTip : Boolean get() {
            return shown
        }
        fun setShownTip(isShown: Boolean) {
            shown = isShown
        }

        /**
         * Style 1 blocks the next tip and any other id allows it; for example, 1 gives false and 2
         * gives true.
         */
        fun setShownFromStyle(styleId : Int) {
            setShownTip(styleId != 1)
        }

        private fun showTipInActivity(activity: Activity) {
            runCatching {
                val decorView = activity.window.decorView
                // The cast below assumes FrameLayout params. If it fails, runCatching swallows the
                // error and the tip stays added without the margin.
                if (decorView is ViewGroup) {
                    removeTip()
                    setInstanceTip(RewardTipView(activity))
                    decorView.addView(getInstanceTip())
                    // 获取顶部的Margin并设置
                    getInstanceTip()?.let {
                        val params = it.layoutParams as FrameLayout.LayoutParams
                        // 100 dp is converted to pixels for the current density.
                        val topMargin = DisplayUtils.dp2px(activity, 100)
                        params.topMargin = topMargin
                        it.layoutParams = params
                    }
                }
            }
        }

        // 显示Toast的函数
        private fun showToastTip(context: Context) {
            // A destroyed context shows nothing and leaves any earlier toast untouched.
            if (ContextUtils.isDestroyed(context)) return

            getToastTip()?.cancel()

            val toastLayout =
                LayoutInflater.from(context).inflate(R.layout.layout_reward_toast_normal, null)

            setToastTip(Toast(context))
            toastLayout.findViewById<TextView>(R.id.tv_text).text =
                HtmlCompat.fromHtml(
                    "看完视频可获得<br/>全部<font color='#ffe67e'>红包奖励</font>",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            getToastTip()?.let {
                it.view = toastLayout
                // FILL_HORIZONTAL stretches the toast across the screen width.
                it.setGravity(Gravity.FILL_HORIZONTAL, 0, 0)
                it.duration = Toast.LENGTH_LONG
                it.show()
            }
        }

        fun showRewardTip(activity: Activity) {
            if (isShownTip && isEnabledTip()) {
                // "1" shows the overlay, "2" the toast, "3" one of them at random with equal odds,
                // and "4" both. Any other value or null shows nothing, but the flags are still
                // reset below.
                when (ConfigReader.getString("reward_tip_enable")) {
                    "1" -> showTipInActivity(activity)
                    "2" -> showToastTip(activity)
                    "3" -> {
                        // nextInt(2) returns only 0 or 1, so both branches are covered.
                        when (Random.nextInt(2)) {
                            0 -> showTipInActivity(activity)
                            1 -> showToastTip(activity)
                        }
                    }

                    "4" -> {
                        showTipInActivity(activity)
                        showToastTip(activity)
                    }
                }
            }
            // Runs whether or not anything was shown.
            setEnabledTip(true)
            setShownTip(false)
        }
    }
}
