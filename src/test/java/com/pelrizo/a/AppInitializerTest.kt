/*
 * Robolectric tests of AppInitializer with AppActivity against the replacement server. They check
 * that the device-id report is sent only after the configured delay and carries the install id and
 * the encoded IMEI, that the delay falls back to 6000 when fk_data_update_delay is missing or bad,
 * and that a return to the foreground reaches the JS side.
 */
package com.pelrizo.a

import android.Manifest
import android.content.Context
import android.os.*
import android.telephony.TelephonyManager
import android.util.Base64
import com.pelrizo.*
import com.pelrizo.a.activity.AppActivity
import com.pelrizo.app.utils.TdIdHelper
import java.time.Duration
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppInitializerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test gets a new server, with the app and DataClient pointed at it.
     */
    private val server = startServer().also { connect(it) }
    private val controller = Robolectric.buildActivity(AppActivity::class.java)

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        server.stop()
    }

    @Test
    fun deviceIdsAreReportedAfterTheDelay() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setImei("864000000000001")
        TdIdHelper.init(app)
        config("fk_data_update_delay" to "3000")
        // The time is taken before setup, the earliest the delayed report can be posted; idling to
        // 2990 ms past it stays just short of the 3000 ms delay.
        val postedBy = SystemClock.uptimeMillis()
        controller.setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(postedBy + 2990 - SystemClock.uptimeMillis()))
        // This gives a report sent too early time to reach the server before the check that none
        // came.
        Thread.sleep(300)
        assertTrue(server.received.isEmpty())
        waitUntil(10) { server.received.isNotEmpty() }
        val imei = Base64.encodeToString("864000000000001".toByteArray(), Base64.NO_WRAP)
        val report = server.received.single()
        assertTrue(report, report.startsWith("device/ids {pkg=com.wzra.wmhpntwf, tddid=${TdIdHelper.getTdId()}, sndid="))
        // In the report's map, the IMEI's field has an empty key.
        assertTrue(report, report.contains(", =$imei, smdid="))
    }

    @Test
    fun delayComesFromTheConfigWithDefault6000() {
        val delay = { AppInitializer.getUpdateDelay(AppInitializer.INSTANCE) }
        config("fk_data_update_delay" to "1234")
        assertEquals(1234L, delay())
        // A blank value and a non-number both fall back to 6000.
        for (bad in listOf(" ", "soon")) {
            config("fk_data_update_delay" to bad)
            assertEquals(6000L, delay())
        }
        config()
        assertEquals(6000L, delay())
    }

    @Test
    fun comingBackToTheForegroundPostsForegroundEvent() {
        Cocos2dxJavascriptJavaBridge.received.clear()
        controller.setup().pause().stop()
        assertTrue(Cocos2dxJavascriptJavaBridge.received.isEmpty())
        controller.restart().resume()
        assertEquals(listOf("NativeBridge.onAppForeground()"), Cocos2dxJavascriptJavaBridge.received)
    }
}
