/*
 * Runs the app's startup gate and hands off to AppActivity once every step passes. The chain goes:
 * privacy consent, a short wait for the OAID, network client setup, an Rpt config fetch that may
 * register extra domains, then a required Ext config fetch. After that it polls for the OAID,
 * calls StartReporter, initialises all SDKs and starts AppActivity. Each network step either
 * continues the chain or shows a retry-or-exit dialog. Decoded configs are stored in AppState, and
 * EventBus messages are turned into server reports.
 */
package com.pelrizo.a.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cn.net.shoot.sharetracesdk.ShareTrace
import com.bytedance.sdk.b.a.Vlog
import com.facebook.drawee.backends.pipeline.DraweeConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.pelrizo.app.AppConstants
import com.pelrizo.app.AppMonitor
import com.pelrizo.a.CustomApplication
import com.pelrizo.a.event.MsgType
import com.pelrizo.a.event.ServerMsgEvent
import com.pelrizo.app.api.ApiExt
import com.pelrizo.app.api.ApiMsg
import com.pelrizo.app.api.ApiRpt
import com.pelrizo.app.base.LogConfig
import com.pelrizo.app.config.ConfigReader
import com.pelrizo.app.base.net.DoubleTypeAdapter
import com.pelrizo.app.base.net.FloatTypeAdapter
import com.pelrizo.app.base.net.HttpDns
import com.pelrizo.app.base.net.IntTypeAdapter
import com.pelrizo.app.base.net.LongTypeAdapter
import com.pelrizo.app.model.ApiResponse
import com.pelrizo.app.model.ExtConfig
import com.pelrizo.app.model.ExtResult
import com.pelrizo.app.model.RptConfig
import com.pelrizo.app.model.RptResult
import com.pelrizo.app.task.TaskManager
import com.pelrizo.app.utils.ActivityHelper
import com.pelrizo.app.utils.AndroidIdHelper
import com.pelrizo.app.utils.AppState
import com.pelrizo.app.utils.StatusBarHelper
import com.pelrizo.app.utils.TdIdHelper
import com.pelrizo.app.utils.ToastHelper
import com.pelrizo.app.web.BrowseActivity
import com.pelrizo.app.widget.dialog.CommonDialog
import com.pelrizo.support.ad.baidu.provider.BaiduAdProvider
import com.pelrizo.support.ad.base.AdConfig
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.business.deeplink.DeeplinkClickConfig
import com.pelrizo.support.ad.gdt.provider.GdtAdProvider
import com.pelrizo.support.ad.ks.provider.KsAdProvider
import com.pelrizo.support.ad.pangolin.provider.PangolinAdProvider
import com.pelrizo.support.adp.report.StartReporter
import com.pelrizo.support.data.DataClient
import com.pelrizo.support.data.HostMapping
import com.pelrizo.support.data.config.DataConfigBuilder
import com.pelrizo.support.privacy.PrivacyAgreementDialog
import com.pelrizo.support.privacy.PrivacyCallback
import com.pelrizo.support.privacy.PrivacyHelper
import com.pelrizo.support.shareinstall.ShareInstallHelper
import com.pelrizo.support.thirdauth.ThirdAuth
import com.pelrizo.support.thirdauth.ThirdAuthConfig
import com.pelrizo.support.utils.utils.DeviceUtils
import com.wzra.wmhpntwf.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.cocos2dx.lib.Cocos2dxOkHttp
import org.cocos2dx.lib.Cocos2dxOkHttpConfiguration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import stat.sdk.core.channel.ChannelConfig
import stat.sdk.core.channel.ChannelSdk
import stat.sdk.core.device.DeviceCollector
import stat.sdk.core.event.EventSdk
import stat.sdk.core.log.LogSdk

class StartActivity : FragmentActivity() {

    /**
     * Stays false until the first disagree click. onDisagree reads it so that only a second
     * disagree closes the activity.
     */
    private var disagreeWarned = false
    /**
     * Holds the delayed OAID polls posted by checkNetworkAndLaunch. initAfterOaid posts on its own
     * local Handler, so clearing this one does not affect that post.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A plain Gson used only to parse the decoded config JSON. It is separate from the
     * adapter-laden builder that initNetwork gives to DataClient.
     */
    private val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 防录屏（scb 渠道除外）
        if (DeviceUtils.getChannel(this) != "scb") {
            // FLAG_SECURE blocks screenshots and screen recording of this window. The channel
            // check is an exact string comparison.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // 从后台回到主入口时清理
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            // A relaunch that only brings the existing task forward closes this duplicate entry at
            // once. Returning here skips EventBus registration and the whole startup chain.
            finish()
            return
        }
        ActivityHelper.setup(this)
        // Registration comes before the consent flow so that ServerMsgEvents posted during startup
        // reach sendMsgToServe.
        EventBus.getDefault().register(this)
        showPrivacyDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread.
     */
    @Subscribe
    fun sendMsgToServe(event: ServerMsgEvent) {
        when (event.msgType) {
            MsgType.DNS -> {
                // The DNS report is sent only while AppState.dnsReported is false. The flag is set
                // to true either way, so repeated DNS events produce one report.
                if (!AppState.dnsReported) {
                    reportEvent(MsgType.DNS.type, "检测到DNS污染")
                }
                AppState.dnsReported = true
            }
            MsgType.DEFAULT -> {
                // A null message is sent as an empty string.
                reportEvent(MsgType.DEFAULT.type, event.message ?: "")
            }
        }
    }

    private fun initAds() {
        // Ad debug mode and debugProvider both depend on buildMode being 2.
        AdManager.setDebug(CustomApplication.buildMode == 2)
        AdConfig.Builder().apply {
            application(CustomApplication.app)
            appName(DeviceUtils.getAppNameFromMetaData(CustomApplication.app))
            // These providers are lambdas, so AdManager reads the current values each time it
            // calls them rather than values fixed here.
            oaidProvider { DeviceUtils.getOAID(CustomApplication.app) }
            channelProvider { DeviceUtils.getChannel(CustomApplication.app) }
            testEnvProvider { CustomApplication.isTestEnv }
            userAgentProvider { DeviceUtils.getUserAgent(CustomApplication.app) }
            debugProvider { CustomApplication.buildMode == 2 }
            eventListener { }
            errorHandler { it.printStackTrace() }
        }.let { AdManager.init(it.build()) }
        // The four ad providers are added after AdManager.init has received the built config.
        AdManager.addProvider(PangolinAdProvider())
        AdManager.addProvider(GdtAdProvider())
        AdManager.addProvider(KsAdProvider())
        AdManager.addProvider(BaiduAdProvider())

        DeeplinkClickConfig.Builder().apply {
            enabled(true)
            debug(false)
            autoClick(false)
            // The deeplink config string is read through ConfigReader under a fixed key.
            config(ConfigReader.getString("video_deeplink_click_config"))
        }.let { DeeplinkClickConfig.init(it) }
    }

    private fun initChannelSdk() {
        ChannelConfig.Builder(this).apply {
            // Channel test mode follows CustomApplication.isTestEnv.
            testMode(CustomApplication.isTestEnv)
        }.build()
            .run { ChannelSdk.getInstance().init(this) }
    }

    /**
     * Called only from the success branch of checkNetworkAndLaunch, which means after consent and
     * both config fetches.
     */
    private fun initSdks() {
        // The return value is discarded; the call is made only to start OAID retrieval early.
        DeviceUtils.getOAID(application) // 提前预取 oaid
        DeviceCollector.getInstance(this).start()
        AndroidIdHelper.init(CustomApplication.app)
        TdIdHelper.init(CustomApplication.app)

        ShareTrace.init(CustomApplication.app, AppConstants.shareTraceKey)
        ShareInstallHelper.init(CustomApplication.app)

        UMConfigure.setLogEnabled(false)
        // preInit runs synchronously on the main thread. The full init is launched in a
        // GlobalScope coroutine, so it can finish after this method returns.
        UMConfigure.preInit(this, AppConstants.umengKey, DeviceUtils.getChannel(this))
        GlobalScope.launch {
            UMConfigure.init(
                CustomApplication.app,
                AppConstants.umengKey,
                DeviceUtils.getChannel(CustomApplication.app),
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
            )
        }
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        // Every callback from EventSdk is forwarded to onEventParams, which currently does
        // nothing.
        EventSdk.getInstance().init(this, "wmhpntwf") { params ->
            onEventParams(params)
        }

        LogSdk.init(this, LogConfig(CustomApplication.buildMode == 2))
        initAds()
        initChannelSdk()

        ThirdAuth.init(
            ThirdAuthConfig(
                AppConstants.authAppId,
                AppConstants.authAppSecret
            )
        )

        // Passing null for the pipeline config uses Fresco's defaults; only the debug overlay is
        // set, and it is turned off.
        Fresco.initialize(
            this,
            null,
            DraweeConfig.newBuilder()
                .setDebugOverlayEnabledSupplier { false }
                .build()
        )
        AppState.load()
        AppMonitor.init(CustomApplication.app)
        // TaskManager starts last, after every SDK above has been initialised.
        TaskManager.start()
    }

    /**
     * Both the failure and response paths end in fetchExtConfig. As a result, one Rpt request
     * always leads to exactly one Ext request, and a failed Rpt fetch never blocks startup.
     */
    private fun fetchRemoteConfig() {
        // 先拉取 ApiRpt 配置并注册域名，随后拉取 ApiExt 配置
        DataClient.create(ApiRpt::class.java).getRptConfig().enqueue(object : Callback<ApiResponse<RptResult>> {
            override fun onFailure(call: Call<ApiResponse<RptResult>>, t: Throwable) {
                // 失败则仍按原流程走ApiExt
                fetchExtConfig()
            }

            override fun onResponse(call: Call<ApiResponse<RptResult>>, response: Response<ApiResponse<RptResult>>) {
                // Only code 0 is accepted. A null body, a null scalar, or any exception thrown
                // while decoding, parsing or registering domains is swallowed by runCatching. In
                // that case AppState.rptConfig keeps its earlier value.
                if (response.body()?.code == 0) {
                    runCatching {
                        response.body()?.data?.scalar?.let { encrypted ->
                            val json = Vlog.d(this@StartActivity, encrypted)
                            AppState.rptConfig = gson.fromJson(json, RptConfig::class.java)
                            // 配置下发后立即注册域名
                            registerDataDomains()
                        }
                    }
                }
                // 无论成功失败都继续拉取ApiExt配置
                fetchExtConfig()
            }
        })
    }

    private fun fetchExtConfig() {
        // Unlike Rpt, the Ext config is required: every failure path shows a dialog, and the chain
        // stops until the user retries or exits.
        DataClient.create(ApiExt::class.java).getExtConfig().enqueue(object : Callback<ApiResponse<ExtResult>> {
            override fun onFailure(call: Call<ApiResponse<ExtResult>>, t: Throwable) {
                CommonDialog.Builder().apply {
                    title("提示")
                    message("连接失败，请检查网络")
                    gravity(Gravity.CENTER)
                    positiveText("重试")
                    negativeText("退出应用")
                    // Retry sends a fresh request through this same method; exit finishes the
                    // activity.
                    onPositive { fetchExtConfig() }
                    onNegative { finish() }
                }.show(supportFragmentManager)
            }

            override fun onResponse(call: Call<ApiResponse<ExtResult>>, response: Response<ApiResponse<ExtResult>>) {
                if (response.body()?.code == 0) {
                    runCatching {
                        val scalar = response.body()?.data?.scalar
                        // The lambda of runCatching is inline, so this return leaves onResponse
                        // and skips the dialog below. If decoding or parsing throws, runCatching
                        // catches it and control falls through to the dialog instead.
                        if (scalar != null) {
                            val json = Vlog.d(this@StartActivity, scalar)
                            AppState.extConfig = gson.fromJson(json, ExtConfig::class.java)
                            // The OAID poll starts with retryCount 0, which allows up to three
                            // delayed retries.
                            checkNetworkAndLaunch(retryCount = 0)
                            return
                        }
                    }
                    CommonDialog.Builder().apply {
                        title("提示")
                        message("连接失败，请检查网络")
                        gravity(Gravity.CENTER)
                        positiveText("重试")
                        negativeText("退出应用")
                        onPositive { fetchExtConfig() }
                        onNegative { finish() }
                    }.show(supportFragmentManager)
                } else {
                    // Reached when code is non-zero or the body is null, for example on an HTTP
                    // error. The server's msg is shown if present, otherwise the default text.
                    CommonDialog.Builder().apply {
                        title("提示")
                        message(response.body()?.msg ?: "连接失败，请检查网络")
                        gravity(Gravity.CENTER)
                        positiveText("重试")
                        negativeText("退出应用")
                        onPositive { fetchExtConfig() }
                        onNegative { finish() }
                    }.show(supportFragmentManager)
                }
            }
        })
    }

    private fun initNetwork() {
        // Passed empty. Host mappings are only added later, by registerDataDomains through
        // DataClient.updateDomains.
        val dnsCustoms = ArrayList<HostMapping>()
        // Gson matches adapters by exact class. Int::class.java is the primitive int and
        // javaObjectType is the boxed Integer, so each adapter is registered twice to cover both
        // field kinds.
        val typedGsonBuilder = GsonBuilder()
            .registerTypeAdapter(Int::class.java, IntTypeAdapter())
            .registerTypeAdapter(Int::class.javaObjectType, IntTypeAdapter())
            .registerTypeAdapter(Double::class.java, DoubleTypeAdapter())
            .registerTypeAdapter(Double::class.javaObjectType, DoubleTypeAdapter())
            .registerTypeAdapter(Float::class.java, FloatTypeAdapter())
            .registerTypeAdapter(Float::class.javaObjectType, FloatTypeAdapter())
            .registerTypeAdapter(Long::class.java, LongTypeAdapter())
            .registerTypeAdapter(Long::class.javaObjectType, LongTypeAdapter())
        // One HttpDns instance and one user agent are shared by DataClient and the Cocos OkHttp
        // client, so both resolve hosts and identify themselves the same way.
        val httpDns = HttpDns()
        val userAgent = DeviceUtils.getUserAgent(this)

        DataClient.init(
            DataConfigBuilder().apply {
                setBaseUrl(CustomApplication.baseUrl)
                setEnv(CustomApplication.buildMode)
                setGsonBuilder(typedGsonBuilder)
                setHostMappings(dnsCustoms)
                setDns(httpDns)
                setUserAgent(userAgent)
            }.build()
        )

        // 初始化 Cocos 的 OkHttp
        Cocos2dxOkHttp.getInstance().init(
            Cocos2dxOkHttpConfiguration.Builder()
                .dns(httpDns)
                .userAgent(userAgent)
                .build()
        )

        // Runs after DataClient.init because fetchRemoteConfig creates its API through DataClient.
        fetchRemoteConfig()
    }

    private fun reportEvent(reportType: String, reportMsg: String) {
        // The report is sent fire-and-forget. runCatching discards any exception from building or
        // enqueueing the call, so reporting never disturbs the caller.
        runCatching {
            DataClient.create(ApiMsg::class.java)
                .sendMsg(reportType, reportMsg)
                .enqueue(null)
        }
    }

    /**
     * Called with 0 on each new attempt. For example, if the OAID stays blank, calls with 1, 2 and
     * 3 run at 500 ms intervals, and the call with 3 proceeds anyway. The total wait is therefore
     * about 1.5 s at most.
     */
    internal fun checkNetworkAndLaunch(retryCount: Int) {
        // 轮询前先清除前一次的延迟任务，防止重复回调
        mainHandler.removeCallbacksAndMessages(null)

        // oaid 为空时最多重试 3 次
        if (DeviceUtils.getOAID(this).isBlank() && retryCount < 3) {
            mainHandler.postDelayed({
                checkNetworkAndLaunch(retryCount + 1)
            }, 500)
            return
        }

        // On success the SDKs are initialised before AppActivity starts, and finish removes this
        // screen from the back stack. On failure, retry restarts polling from 0.
        StartReporter.reportStart(this) { success: Boolean ->
            if (success) {
                initSdks()
                startActivity(Intent(this, AppActivity::class.java))
                finish()
            } else {
                CommonDialog.Builder().apply {
                    title("提示")
                    message("连接失败，请检查网络")
                    gravity(Gravity.CENTER)
                    positiveText("重试")
                    negativeText("退出应用")
                    onPositive { checkNetworkAndLaunch(0) }
                    onNegative { finish() }
                }.show(supportFragmentManager)
            }
        }
    }

    private fun showPrivacyDialog() {
        // Consent is stored by PrivacyHelper, so later launches skip the dialog.
        if (PrivacyHelper.isAgreed(this)) {
            initAfterOaid()
            return
        }

        val arguments = Bundle().apply {
            putString("protocol_title", StatusBarHelper.protocolTitle())
            // protocol_content is a string resource id, not text. The two URLs follow it in a
            // fixed order: user agreement first, then privacy policy.
            putInt("protocol_content", R.string.lg_protocol)
            val urlArgs = ArrayList<String>()
            urlArgs.add(AppConstants.userAgreementUrl)
            urlArgs.add(AppConstants.privacyPolicyUrl)
            putStringArrayList("content_format_args", urlArgs)
        }
        PrivacyAgreementDialog.show(this, arguments, object : PrivacyCallback {
            override fun onLinkClick(url: String) {
                BrowseActivity.start(this@StartActivity, url)
            }

            override fun onAgree(dialog: DialogFragment) {
                dialog.dismissAllowingStateLoss()
                // Consent is saved before initAfterOaid starts the network chain.
                PrivacyHelper.setAgreed(this@StartActivity)
                initAfterOaid()
            }

            override fun onDisagree(dialog: DialogFragment) {
                // The first disagree shows a toast and sets the flag; a second disagree dismisses
                // the dialog and finishes the activity.
                if (isDisagreeWarned()) {
                    dialog.dismissAllowingStateLoss()
                    finish()
                } else {
                    ToastHelper.show(this@StartActivity, "进入应用前需要同意隐私政策，再次点击不同意将退出应用")
                    setDisagreeWarned(true)
                }
            }
        })
    }

    /**
     * Waits once, 500 ms, if the OAID is still blank. initNetwork then runs whether or not the
     * OAID has arrived; any further waiting happens in checkNetworkAndLaunch.
     */
    private fun initAfterOaid() {
        DeviceUtils.getOAID(this)
        // The earlier call's result is discarded; only this second call's value decides whether to
        // delay.
        if (DeviceUtils.getOAID(this).isBlank()) {
            // oaid 尚未获取到时延迟 500ms 后再初始化网络
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.postDelayed({ initNetwork() }, 500)
        } else {
            initNetwork()
        }
    }

    private fun registerDataDomains() {
        val domains = ArrayList<HostMapping>()
        // Each non-blank rptConfig field, w or d, is paired with a fixed host chosen by
        // environment. For example, in production with w set and d blank, one mapping to
        // main.example is registered.
        if (CustomApplication.isTestEnv) {
            // 测试环境：注册测试域名
            AppState.rptConfig?.w?.takeIf { it.isNotBlank() }?.let {
                domains.add(HostMapping(it, "main-test.example"))
            }
            AppState.rptConfig?.d?.takeIf { it.isNotBlank() }?.let {
                domains.add(HostMapping(it, "ad-test.example"))
            }
        } else {
            // 生产环境：注册正式域名
            AppState.rptConfig?.w?.takeIf { it.isNotBlank() }?.let {
                domains.add(HostMapping(it, "main.example"))
            }
            AppState.rptConfig?.d?.takeIf { it.isNotBlank() }?.let {
                domains.add(HostMapping(it, "ad.example"))
            }
        }
        // updateDomains is called only when at least one mapping was built, so a config with both
        // fields blank leaves DataClient unchanged.
        if (domains.isNotEmpty()) DataClient.updateDomains(domains)
    }

    /**
     * Receives the EventSdk callback parameters; the body is currently empty.
     */
    private fun onEventParams(params: MutableMap<Any?, Any?>) {
        // 这里可以根据业务需要处理回调参数
    }

    /**
     * Read by onDisagree to decide between warning and closing.
     */
    fun isDisagreeWarned(): Boolean {
        return disagreeWarned
    }

    /**
     * Set to true by onDisagree after the first warning; nothing in this class sets it back to
     * false.
     */
    fun setDisagreeWarned(disagreeWarned: Boolean) {
        this.disagreeWarned = disagreeWarned
    }
}
