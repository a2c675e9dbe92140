/*
 * Robolectric tests of FeedbackHisActivity against the replacement server. It lists the first
 * feedback page under a padded toolbar and appends the next page when scrolled to the end. It
 * leaves the list alone on a server notice or a failed request, and shows the network toast only
 * while the screen is alive. Through BaseActivity, it finishes on the up button or back, and it
 * gets local broadcasts only until it is destroyed.
 */
package com.pelrizo.a.activity

import android.app.Activity
import android.content.*
import android.os.Looper
import android.widget.*
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrizo.*
import com.pelrizo.app.activity.adapter.FeedbackHistAdapter
import com.wzra.wmhpntwf.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackHisActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startServer().also { connect(it) }

    @After
    fun tearDown() = server.stop()

    private fun open(): ActivityController<FeedbackHisActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The activity is opened through the intent that start fires, so the test uses what start
        // puts in the extras.
        FeedbackHisActivity.start(host)
        return Robolectric.buildActivity(FeedbackHisActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    private fun list(activity: FeedbackHisActivity) = activity.findViewById<RecyclerView>(R.id.rec_list)

    private fun texts(activity: FeedbackHisActivity): List<String> {
        val recycler = list(activity)
        val adapter = recycler.adapter as FeedbackHistAdapter
        return (0 until adapter.itemCount).map {
            // Each row is bound into a new holder, so its text is read without laying out the
            // list.
            val holder = adapter.createViewHolder(recycler, 0).also { holder -> adapter.bindViewHolder(holder, it) }
            (holder.itemView as TextView).text.toString()
        }
    }

    private fun settle() {
        // Gives the network call time to finish, then runs what it posted to the main looper.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Scrolls up, then to the end, so that the end is reached by a scroll. */
    private fun scrollToEnd(activity: FeedbackHisActivity) {
        list(activity).scrollBy(0, -100_000)
        list(activity).scrollBy(0, 100_000)
    }

    @Test
    fun firstPageIsListedUnderTheTitle() {
        val activity = open().get()
        val toolbar = activity.findViewById<Toolbar>(R.id.navigationBar)
        assertEquals("反馈历史", toolbar.title)
        assertTrue(toolbar.paddingTop > 0)
        waitUntil { texts(activity).size == 10 }
        assertEquals("游戏加载慢", texts(activity)[0])
    }

    @Test
    fun scrollingToTheEndAppendsTheNextPageAndKeepsTheLastCursor() {
        val activity = open().get()
        waitUntil { texts(activity).size == 10 }
        scrollToEnd(activity)
        waitUntil { texts(activity).size == 12 }
        // Page 2's pos is blank: the reload that its layout starts asks from pos 10 again.
        settle()
        assertEquals(listOf("游戏加载慢", "客服回复很快，谢谢", "建议增加夜间模式"), texts(activity).slice(listOf(0, 10, 11)))
        // The count is still 12, so the repeat request from pos 10 replaced its page and did not
        // add to it.
        assertEquals(12, texts(activity).size)
    }

    @Test
    fun failuresLeaveTheListAsItWas() {
        val controller = open()
        val activity = controller.get()
        waitUntil { texts(activity).size == 10 }
        // Adds a notice to the server's replies; the list must stay at 10 items and no toast may
        // show.
        server.data.addProperty("notice", "服务维护中")
        scrollToEnd(activity)
        settle()
        assertEquals(10, texts(activity).size)
        assertNull(ShadowToast.getLatestToast())

        // With the server stopped, the next load fails and shows the network toast.
        server.stop()
        scrollToEnd(activity)
        waitUntil { ShadowToast.getTextOfLatestToast() == "请检查网络后再试" }
        ShadowToast.reset()
        scrollToEnd(activity)
        // Destroyed while its last request is in flight; no toast may show after that.
        controller.pause().stop().destroy()
        settle()
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun baseActivityFinishesOnNavigationAndBackAndDeliversLocalBroadcasts() {
        val navigated = open().get()
        val toolbar = navigated.findViewById<Toolbar>(R.id.navigationBar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(navigated.isFinishing)
        val backed = open().get()
        backed.onBackPressed()
        assertTrue(backed.isFinishing)

        val controller = Robolectric.buildActivity(ReceiverActivity::class.java).setup()
        val broadcasts = LocalBroadcastManager.getInstance(app)
        broadcasts.sendBroadcastSync(Intent("test.ping"))
        // After destroy the receiver is gone, so the second broadcast is not counted.
        controller.destroy()
        broadcasts.sendBroadcastSync(Intent("test.ping"))
        assertEquals(1, controller.get().received)
    }

    class ReceiverActivity : BaseActivity() {
        var received = 0

        override fun getLayoutId() = 0

        override fun init() {}

        /**
         * Adds test.ping to the filter and returns true, after which broadcasts of that action
         * reach onBroadcast.
         */
        override fun registerReceiver(filter: IntentFilter): Boolean {
            filter.addAction("test.ping")
            return true
        }

        override fun onBroadcast(intent: Intent) {
            received++
        }
    }
}
