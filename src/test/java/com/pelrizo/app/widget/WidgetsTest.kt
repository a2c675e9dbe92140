/*
 * Checks SplashView, AdContainView and RewardTipView on one plain host Activity. The AdManager
 * stub's global pages and provider list choose which splash path runs. splash() sets those globals
 * and attaches a new SplashView, tearDown clears them, and timing comes from advancing the main
 * looper's clock. Skip callbacks and the AdStats count are checked against values taken in each
 * test, since AdStats is shared.
 */
package com.pelrizo.app.widget

import android.app.Activity
import android.os.Looper
import android.util.DisplayMetrics
import android.view.*
import android.widget.*
import com.pelrizo.app.utils.AdStats
import com.pelrizo.app.utils.splash.SplashView
import com.pelrizo.config
import com.pelrizo.support.ad.base.*
import com.pelrizo.support.ad.base.model.size.AdSize
import com.pelrizo.support.ad.pangolin.provider.PangolinAdProvider
import com.wzra.wmhpntwf.R
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    // The host screen starts the ad platform; its device-id report is held off past these tests.
    private val activity = config("fk_data_update_delay" to "600000").let {
        Robolectric.buildActivity(Activity::class.java).setup().get()
    }
    /**
     * Counts calls of the splash's skip callback; every splash made in one test adds to this same
     * counter.
     */
    private var skipped = 0
    /**
     * AdStats keeps counts across tests, so key 1's count is read when the test starts and later
     * checks expect it plus one.
     */
    private val finishedBefore = AdStats.stats.counts[1] ?: 0

    @After
    fun tearDown() {
        // AdManager is a global object; clearing its pages and providers keeps one test's setup
        // out of the next.
        AdManager.config.pages = null
        AdManager.providers.clear()
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due within it.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A provider whose load does [answer] with the loader's callback. */
    private fun provider(answer: ((View?) -> Unit) -> Unit) = object : AdProvider {
        override fun loadSplash(activity: Activity, page: String, size: AdSize, callback: (View?) -> Unit) = answer(callback)
    }

    private fun splash(provider: AdProvider?): SplashView {
        // No provider means no configured pages. Otherwise the splash page is configured, with the
        // given provider as the sole entry.
        AdManager.config.pages = if (provider == null) null else listOf("splash")
        AdManager.providers.apply { clear(); provider?.let { add(it) } }
        return SplashView(activity).also {
            it.skipAdCallback = { skipped++ }
            activity.setContentView(it)
        }
    }

    /** After all timers: the splash is gone, and the callback and the stat came once. */
    private fun assertFinishedOnce(splash: SplashView) {
        idleFor(10_000)
        assertNull(splash.parent)
        assertEquals(1, skipped)
        assertEquals(finishedBefore + 1, AdStats.stats.counts[1])
    }

    @Test
    fun splashWithoutPagesOrAdDismissesAtOnce() {
        val noPages = splash(null)
        // With no page configured, the splash leaves its parent after one idle, with no clock
        // advance.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(noPages.parent)
        assertFinishedOnce(noPages)
        // Reset so the second splash starts from zero, though its count is not checked again.
        skipped = 0
        // A provider that answers null right away also removes the splash after one idle.
        val noAd = splash(provider { it(null) })
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(noAd.parent)
    }

    @Test
    fun splashShowsTheAdFullHeightForFiveSeconds() {
        // The placeholder provider calls back inside its load call, so the ad is already ad_view's
        // first child without idling.
        val splash = splash(PangolinAdProvider())
        val ad = splash.findViewById<FrameLayout>(R.id.ad_view).getChildAt(0)
        val metrics = DisplayMetrics().also { activity.windowManager.defaultDisplay.getRealMetrics(it) }
        assertEquals(metrics.heightPixels, ad.layoutParams.height)
        // Still attached at 4.9 s and gone by 10 s, so dismissal falls between the two.
        idleFor(4_900)
        assertNotNull(splash.parent)
        assertFinishedOnce(splash)
    }

    @Test
    fun splashWhoseLoaderNeverAnswersFallsBackAfterFiveSeconds() {
        // This provider never calls back, so only the timeout can remove the splash.
        val splash = splash(provider {})
        idleFor(4_900)
        assertNotNull(splash.parent)
        assertFinishedOnce(splash)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun adContainViewSizesTheMapAndScalesTallAds() {
        // The qualifiers give density 3 and a screen of 1080 by 1920 px. A null ad returns null.
        // For a 1200 px ad with 40 passed, the test expects a map of 864 by 1160 px, root scale
        // 0.72 and the ad moved into ad_contain. A 900 px ad keeps scale 1.
        val view = AdContainView(activity)
        assertNull(view.attachAdView(null, 40))
        val ad = View(activity).apply { minimumHeight = 1200 }
        assertSame(ad, view.attachAdView(ad, 40))
        val map = view.findViewById<View>(R.id.map_view).layoutParams
        assertEquals(864 to 1160, map.width to map.height)
        assertEquals(0.72f, view.findViewById<View>(R.id.root_fl).scaleX, 0.001f)
        assertSame(view.findViewById(R.id.ad_contain), ad.parent)

        val short = AdContainView(activity)
        short.attachAdView(View(activity).apply { minimumHeight = 900 }, 40)
        assertEquals(1f, short.findViewById<View>(R.id.root_fl).scaleX)
    }

    @Test
    fun rewardTipFollowsTheConfigOnlyWhenMarkedShown() {
        val decor = activity.window.decorView as ViewGroup
        // Tips are looked up among the decor view's direct children; singleOrNull also gives null
        // if two tips were added.
        fun tip() = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<RewardTipView>().singleOrNull()
        // Each call sets the config, drops any earlier tip and toasts, and runs mark, which marks
        // the tip as shown by default. It then shows and returns whether a tip is attached and
        // whether a toast appeared.
        fun show(enable: String, mark: () -> Unit = { RewardTipView.setShownTip(true) }): Pair<Boolean, Boolean> {
            config("reward_tip_enable" to enable, "reward_play_tip" to "<b>看完视频领红包</b>")
            RewardTipView.removeTip()
            ShadowToast.reset()
            mark()
            RewardTipView.showRewardTip(activity)
            return (tip() != null) to (ShadowToast.shownToastCount() > 0)
        }
        // Expected for each reward_tip_enable value: 1 gives the tip only, 2 the toast only, 4
        // both, 3 exactly one of them, and 0 neither.
        assertEquals(true to false, show("1"))
        // The bold markup is rendered without its tags, and the tip sits 100 dp below the top of
        // the decor view.
        assertEquals("看完视频领红包", tip()!!.findViewById<TextView>(R.id.tv_intro).text.toString())
        assertEquals((100 * activity.resources.displayMetrics.density).toInt(), (tip()!!.layoutParams as FrameLayout.LayoutParams).topMargin)
        assertEquals(false to true, show("2"))
        assertEquals(true to true, show("4"))
        assertEquals(1, show("3").toList().count { it })
        assertEquals(false to false, show("0"))
        // No shown mark, style 1, or disabling after marking gives nothing, while style 2 counts
        // as marked.
        assertEquals(false to false, show("1") {})
        assertEquals(false to false, show("1") { RewardTipView.setShownFromStyle(1) })
        assertEquals(true to false, show("1") { RewardTipView.setShownFromStyle(2) })
        assertEquals(false to false, show("1") { RewardTipView.setShownTip(true); RewardTipView.setEnabledTip(false) })
        // A last show followed by removeTip must leave no tip on the decor view.
        RewardTipView.setShownTip(true)
        RewardTipView.showRewardTip(activity)
        RewardTipView.removeTip()
        assertNull(tip())
    }
}
