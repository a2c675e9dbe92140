/*
 * Robolectric tests of AppActivity, each against a new replacement server with screen_secure on.
 * They check that opening places the game view and the overlay in the content, registers on
 * EventBus and sets up the SDKs and window flags. They also check that key presses and EventBus
 * events reach the JS bridge, the overlay or the server, and that pause and destroy save the time
 * and release the activity.
 */
package com.pelrizo.a.activity

import android.view.*
import android.widget.FrameLayout
import com.pelrizo.*
import com.pelrizo.a.event.*
import com.pelrizo.app.utils.*
import com.pelrizo.app.web.BrowseActivity
import com.pelrizo.support.ad.business.manager.AdBusiness
import org.cocos2dx.javascript.SDKWrapper
import org.cocos2dx.lib.*
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppActivityTest {
    private val server = startServer().also { connect(it) }
    private val controller = Robolectric.buildActivity(AppActivity::class.java)
    /**
     * Records the scripts handed to the bridge, and is cleared so that each test sees only its
     * own.
     */
    private val js = Cocos2dxJavascriptJavaBridge.received.apply { clear() }

    @After
    fun tearDown() {
        // Tests that already destroyed the activity are not driven through the lifecycle again.
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
        server.stop()
    }

    private fun open(): AppActivity {
        // The config is set before setup so that the flag is there when the activity reads it.
        config("screen_secure" to "1")
        return controller.setup().get()
    }

    private fun flags(activity: AppActivity) = activity.window.attributes.flags

    /**
     * Child 0 of the content view is the game surface, and child 1 is the overlay that
     * BottomAdEvent fades.
     */
    private fun overlay(activity: AppActivity) =
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(1) as FrameLayout

    @Test
    fun openingShowsTheGameAndSetsUpItsSdks() {
        val activity = open()
        assertTrue(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is Cocos2dxGLSurfaceView)
        assertTrue(EventBus.getDefault().isRegistered(activity))
        assertEquals("official", ChannelHelper.channel)
        assertEquals(activity, SDKWrapper.getInstance().activity)
        assertEquals("onResume", SDKWrapper.getInstance().lastCall)
        assertTrue(AdBusiness.initialized && AppState.screenSecure)
        val secureAndOn = WindowManager.LayoutParams.FLAG_SECURE or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        assertEquals(secureAndOn, flags(activity) and secureAndOn)
    }

    @Test
    fun backKeyAsksTheJsSide() {
        val activity = open()
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        // Nothing is sent on key down; the request goes out only on key up.
        assertTrue(js.isEmpty())
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)))
        assertEquals(listOf("NativeBridge.requestBackAction()"), js)
    }

    @Test
    fun foregroundEventTellsTheJsSide() {
        open()
        EventBus.getDefault().post(ForegroundEvent())
        assertEquals(listOf("NativeBridge.onAppForeground()"), js)
    }

    @Test
    fun openScreenEventOpensBrowseAndClearsSecure() {
        val activity = open()
        EventBus.getDefault().post(OpenScreenEvent())
        val browse = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BrowseActivity::class.java.name, browse.component!!.className)
        assertEquals(0, flags(activity) and WindowManager.LayoutParams.FLAG_SECURE)
    }

    @Test
    fun refreshAndBottomAdEventsReachTheBridge() {
        val activity = open()
        EventBus.getDefault().post(RefreshEvent("a'b"))
        // Compared as a set because the two calls may arrive in either order; the single quote in
        // a'b goes unescaped inside double quotes.
        assertEquals(setOf("NativeBridge.refreshDebirs(\"a'b\")", "NativeBridge.lockScreenDebirs(\"a'b\")"), js.toSet())
        EventBus.getDefault().post(BottomAdEvent(0.5f))
        assertEquals(0.5f, overlay(activity).alpha)
    }

    @Test
    fun serverMessagesGoToTheServerAndDnsOnlyOnce() {
        open()
        EventBus.getDefault().post(ServerMsgEvent(MsgType.DNS, null))
        EventBus.getDefault().post(ServerMsgEvent(MsgType.DNS, null))
        EventBus.getDefault().post(ServerMsgEvent(MsgType.DEFAULT, "hi"))
        // Two DNS events give a single message, and a null message goes out as an empty field.
        server.assertReceived("msg {type=dns, msg=}", "msg {type=default, msg=hi}")
    }

    @Test
    fun pauseKeepsTheTimeAndDestroyReleasesTheBridge() {
        val activity = open()
        val before = System.currentTimeMillis()
        controller.pause()
        // pauseTime is set during pause, so it can't be earlier than the time taken before.
        assertTrue(AppState.pauseTime >= before)
        controller.stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(activity))
        assertEquals("onDestroy", SDKWrapper.getInstance().lastCall)
    }

    @Test
    fun destroyReleasesTheBridgeWhenNotTheTaskRoot() {
        // Set before setup, so that destroy runs while the activity is not the root of its task.
        shadowOf(controller.get()).setIsTaskRoot(false)
        val activity = open()
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(activity))
    }
}
