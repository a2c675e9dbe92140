/*
 * Drives StartActivity through Robolectric against a local server made for each test. It covers
 * the first-run privacy dialog, the fetch that ends in AppActivity, the error dialogs with retry
 * or exit, server messages and window flags. launch records each controller. dialog and tap idle
 * the main looper so posted work has run. launchChain polls until the start either opens an
 * activity or shows a dialog.
 */
package com.pelrizo.a.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonObject
import com.pelrizo.*
import com.pelrizo.a.event.*
import com.pelrizo.app.AppConstants
import com.pelrizo.app.base.net.HttpDns
import com.pelrizo.app.config.ConfigReader
import com.pelrizo.app.utils.*
import com.pelrizo.app.web.BrowseActivity
import com.pelrizo.support.data.DataClient
import com.pelrizo.support.privacy.PrivacyHelper
import java.net.*
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import replacement.AppServer

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so every test gets its own server and controller
     * list, and tearDown releases both.
     */
    private val server = startServer()
    private val controllers = mutableListOf<ActivityController<StartActivity>>()

    @After
    fun tearDown() {
        controllers.forEach { it.destroy() }
        server.stop()
    }

    /**
     * The controller is recorded before setup, so tearDown still destroys an activity whose setup
     * throws.
     */
    private fun launch(intent: Intent? = null): StartActivity =
        Robolectric.buildActivity(StartActivity::class.java, intent).also { controllers.add(it) }.setup().get()

    /**
     * Idles first so pending fragment transactions and dialog shows are done. Returns the newest
     * DialogFragment whose dialog is showing, or null. A showing dialog that is not an AlertDialog
     * fails the cast.
     */
    private fun dialog(activity: StartActivity): AlertDialog? {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .lastOrNull { it.dialog?.isShowing == true }?.dialog as AlertDialog?
    }

    private fun tap(dialog: AlertDialog?, button: Int) {
        // Throws when no dialog is showing; the idle afterwards runs whatever the click posted.
        dialog!!.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for the launch chain to end: AppActivity opened, or a dialog shown. */
    private fun launchChain(activity: StartActivity): Intent? {
        // nextStartedActivity removes the intent it returns, so it is kept here rather than read
        // again.
        var next: Intent? = null
        waitUntil(100) {
            next = shadowOf(app).nextStartedActivity
            // The wait stops on whichever comes first; when it ends on a dialog alone, next stays
            // null.
            next != null || dialog(activity) != null
        }
        return next
    }

    /**
     * The !! calls fail the test when the chain ended on a dialog instead of an activity start.
     */
    private fun assertOpensGame(activity: StartActivity) =
        assertEquals(AppActivity::class.java.name, launchChain(activity)!!.component!!.className)

    @Test
    fun firstLaunchShowsPrivacyDialogWhoseLinksOpenBrowse() {
        val dialog = dialog(launch())!!
        assertEquals(StatusBarHelper.protocolTitle(), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        val text = dialog.findViewById<TextView>(android.R.id.message)!!
        val links = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        // The content must hold exactly two links, and the second must open BrowseActivity with
        // the privacy policy URL.
        assertEquals(2, links.size)
        links[1].onClick(text)
        val browse = shadowOf(app).nextStartedActivity
        assertEquals(BrowseActivity::class.java.name, browse.component!!.className)
        assertEquals(AppConstants.privacyPolicyUrl, browse.getStringExtra(BrowseActivity.EXTRA_URL))
    }

    @Test
    fun disagreeWarnsOnceThenCloses() {
        val activity = launch()
        // The first refusal only warns and keeps the dialog; the second finishes the activity.
        tap(dialog(activity), AlertDialog.BUTTON_NEGATIVE)
        assertEquals("进入应用前需要同意隐私政策，再次点击不同意将退出应用", ShadowToast.getTextOfLatestToast())
        assertTrue(!activity.isFinishing && dialog(activity) != null)
        tap(dialog(activity), AlertDialog.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun agreeFetchesConfigsAndOpensTheGame() {
        val activity = launch()
        tap(dialog(activity), AlertDialog.BUTTON_POSITIVE)
        assertOpensGame(activity)
        // Agreeing stores consent and applies what was fetched: the report config, a mapping that
        // DataClient's DNS resolves for ad.example, and a config string.
        assertTrue(activity.isFinishing && PrivacyHelper.isAgreed(app))
        assertEquals("127.0.0.2", AppState.rptConfig!!.d)
        assertEquals("127.0.0.2", DataClient.client.dns.lookup("ad.example")[0].hostAddress)
        assertEquals("6000", ConfigReader.getString("fk_data_update_delay"))
        // Consent persists, so a second launch shows no privacy dialog.
        assertNull(dialog(launch()))
    }

    private fun failingLaunch(expectedMessage: String): Pair<StartActivity, AlertDialog> {
        // Consent is stored first so the launch skips the privacy dialog and reaches the network
        // steps.
        PrivacyHelper.setAgreed(app)
        val activity = launch()
        assertNull(launchChain(activity))
        val dialog = dialog(activity)!!
        assertEquals("提示", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals(expectedMessage, dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        return activity to dialog
    }

    @Test
    fun unreachableExtConfigOffersRetryAndExit() {
        // Stopping the server before launch makes the first request fail to connect.
        server.stop()
        val (activity, dialog) = failingLaunch("连接失败，请检查网络")
        // A new server on the old port is up before the retry tap, so the retry reaches it. It is
        // stopped at the end because tearDown only stops the first server.
        val restarted = AppServer(URI(server.url).port)
        tap(dialog, AlertDialog.BUTTON_POSITIVE)
        assertOpensGame(activity)
        restarted.stop()
    }

    @Test
    fun extAnswerWithoutScalarOffersRetry() {
        // Without the ext entry the answer counts as a connection failure. Putting an empty object
        // back lets the retry pass.
        server.data.remove("ext")
        val (activity, dialog) = failingLaunch("连接失败，请检查网络")
        server.data.add("ext", JsonObject())
        tap(dialog, AlertDialog.BUTTON_POSITIVE)
        assertOpensGame(activity)
    }

    @Test
    fun extAnswerWithErrorCodeShowsItsMessage() {
        // A notice in the answer becomes the dialog's message, and the negative button exits.
        server.data.addProperty("notice", "服务维护中")
        val (activity, dialog) = failingLaunch("服务维护中")
        tap(dialog, AlertDialog.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failedStartReportOffersRetry() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // The StartReporter stub reports failure when there is no connected active network.
        // Restoring the network before the retry lets the retry succeed.
        connectivity.setActiveNetworkInfo(null)
        val (activity, dialog) = failingLaunch("连接失败，请检查网络")
        connectivity.setActiveNetworkInfo(network)
        tap(dialog, AlertDialog.BUTTON_POSITIVE)
        assertOpensGame(activity)
    }

    @Test
    fun serverMessagesGoToTheServerAndDnsOnlyOnce() {
        connect(server)
        launch()
        try {
            // A host under the reserved .invalid domain never resolves, so the thrown exception is
            // expected and ignored.
            HttpDns().lookup("nohost.invalid")
        } catch (expected: UnknownHostException) {
        }
        EventBus.getDefault().post(ServerMsgEvent(MsgType.DNS, null))
        EventBus.getDefault().post(ServerMsgEvent(MsgType.DEFAULT, "hello"))
        // The server must have received the DNS message and the default message as listed.
        server.assertReceived("msg {type=dns, msg=检测到DNS污染}", "msg {type=default, msg=hello}")
    }

    @Test
    fun broughtToFrontFinishesAndWindowIsSecure() {
        // A launch flagged as brought to front finishes at once, and its window still carries
        // FLAG_SECURE.
        val activity = launch(Intent(app, StartActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT))
        assertTrue(activity.isFinishing)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        // The CHANNEL metadata is changed in place, so only launches after this line see scb;
        // their window lacks FLAG_SECURE.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.putString("CHANNEL", "scb")
        assertTrue(launch().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE == 0)
    }
}
