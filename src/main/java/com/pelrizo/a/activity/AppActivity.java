/*
 * Hosts the Cocos2d-x engine view and forwards lifecycle and system callbacks to the SDKWrapper
 * singleton. It bridges native events to the JS side through a JsBridgeClient built over an extra
 * FrameLayout. EventBus subscriptions, registered in onCreate and removed in onDestroy, route
 * refresh, foreground, open-screen, bottom-ad and server-message events. Server messages are
 * posted through ApiService. SDK, ad and startup setup in onCreate run only when this activity is
 * the task root.
 */
package com.pelrizo.a.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelrizo.a.CustomApplication;
import com.pelrizo.app.api.ApiService;
import com.pelrizo.a.event.BottomAdEvent;
import com.pelrizo.a.event.ForegroundEvent;
import com.pelrizo.a.event.MsgType;
import com.pelrizo.a.event.OpenScreenEvent;
import com.pelrizo.a.event.RefreshEvent;
import com.pelrizo.a.event.ServerMsgEvent;
import com.pelrizo.a.helper.Navigator;
import com.pelrizo.a.startup.AppStartup;
import com.pelrizo.app.utils.AppState;
import com.pelrizo.app.utils.BootHelper;
import com.pelrizo.app.utils.ChannelHelper;
import com.pelrizo.app.utils.ConfigHelper;
import com.pelrizo.app.utils.JsBridgeClient;
import com.pelrizo.app.utils.SessionHelper;
import com.pelrizo.support.ad.business.manager.AdBusiness;
import com.pelrizo.support.adp.core.AdpManager;
import com.pelrizo.support.data.DataClient;
import com.pelrizo.support.permission.PermissionUtils;
import com.pelrizo.support.utils.utils.DeviceUtils;
import com.pelrizo.support.utils.utils.StatusBarUtil;

import e.e.a.a.a;
import e.e.a.b.d_2;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Cocos2d-JS 内核的宿主 Activity，兼顾 SDKWrapper 生命周期、JS Bridge 通道以及 EventBus 事件分发。
 */
public final class AppActivity extends Cocos2dxActivity {
    /**
     * Assigned in onCreate and destroyed in onDestroy. The subscriber and key methods call it
     * without a null check, so they depend on onCreate having completed.
     */
    private JsBridgeClient jsBridgeClient;

    private void initChannel() {
        ChannelHelper.init(this, DeviceUtils.getChannel(this));
    }

    /**
     * 向服务端发送一条消息。
     */
    private void postEvent(String name, String value) {
        DataClient.create(ApiService.class).sendMessage(name, value).enqueue(null);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys other than back get normal dispatch. Every back event returns true, so the
        // framework's default back handling is skipped and the request goes to the JS side
        // instead.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        // Only the first key-up sends the request, so the key-down and the auto-repeats of a held
        // key add no extra back actions.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
            jsBridgeClient.requestBackAction();
        }
        return true;
    }

    /**
     * EventBus delivers each RefreshEvent to this method and also to refreshDebirs, so one event
     * drives both bridge calls with the same data.
     */
    @Subscribe
    public final void lockScreenDebirs(RefreshEvent refreshEvent) {
        jsBridgeClient.lockScreenDebirs(refreshEvent.getData());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public final void onAppForeground(ForegroundEvent foregroundEvent) {
        jsBridgeClient.notifyAppForeground();
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        SDKWrapper.getInstance().onConfigurationChanged(configuration);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Zero for both animation resources suppresses the open transition.
        overridePendingTransition(0, 0);
        FrameLayout frameLayout = new FrameLayout(this);
        // This layout is added on top of the existing content and is later handed to
        // JsBridgeClient.
        addContentView(frameLayout, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        ConfigHelper.INSTANCE.attach(this);
        d_2.e().h(this, "");
        // Capture is blocked only when AppState asks for a secure screen and the meta value is
        // non-empty. onOpenScr clears the flag again.
        if (AppState.INSTANCE.isScreenSecure() && !"".equals(DeviceUtils.getMetaValue(this))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.jsBridgeClient = new JsBridgeClient(this, frameLayout);
        // Registration comes after the bridge exists, because every subscriber method uses it.
        EventBus.getDefault().register(this);
        initChannel();
        BootHelper.INSTANCE.start(CustomApplication.Companion.getApp());
        // A second instance on top of an existing task returns here, skipping SDKWrapper init, ad
        // setup and AppStartup. The matching SDKWrapper.onDestroy is gated the same way.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().init(this);
        StatusBarUtil.setLightMode(this, true);
        onLaunchReady();
        AdBusiness.INSTANCE.init();
        // Records launch time in epoch milliseconds before AppStartup begins.
        AdpManager.INSTANCE.setRunAppPretime(System.currentTimeMillis());
        AppStartup.INSTANCE.start();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView cocos2dxGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        cocos2dxGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(cocos2dxGLSurfaceView, this);
        return cocos2dxGLSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isTaskRoot()) {
            SDKWrapper.getInstance().onDestroy();
        }
        EventBus.getDefault().unregister(this);
        // Guards a destroy that follows an onCreate which threw before the bridge was assigned.
        if (jsBridgeClient != null) {
            jsBridgeClient.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Subscribe
    public final void onOpenScr(OpenScreenEvent openScreenEvent) {
        String param = SessionHelper.INSTANCE.getParam();
        // A null session parameter becomes an empty string. The secure flag is then cleared, so
        // screen capture is allowed from here on.
        Navigator.open(CustomApplication.Companion.getApp(), "", param == null ? "" : param);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        a.f(this);
        SDKWrapper.getInstance().onPause();
        // Pause time in epoch milliseconds is kept in AppState.
        AppState.INSTANCE.setPauseTime(System.currentTimeMillis());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        SDKWrapper.getInstance().onRestoreInstanceState(bundle);
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Exceptions are swallowed so resuming never crashes. If the first call throws,
        // SDKWrapper.onResume is skipped for this resume.
        try {
            a.g(this);
            SDKWrapper.getInstance().onResume();
        } catch (Throwable ignored) {
            // 恢复过程中的异常不影响页面
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        SDKWrapper.getInstance().onSaveInstanceState(bundle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        // Forwarded before super.onStart, while onStop forwards after super.onStop.
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    /**
     * 启动后的扩展入口，目前没有实现。
     */
    private void onLaunchReady() {
    }

    @Subscribe
    public final void refreshDebirs(RefreshEvent refreshEvent) {
        jsBridgeClient.refreshDebirs(refreshEvent.getData());
    }

    @Subscribe
    public final void sendMsgToServe(ServerMsgEvent serverMsgEvent) {
        switch (serverMsgEvent.getMsgType()) {
            case DNS:
                // Sent only while AppState says DNS is unreported. The flag is then set, so later
                // DNS events post nothing as long as it stays true.
                if (!AppState.INSTANCE.isDnsReported()) {
                    postEvent(MsgType.DNS.getType(), "");
                }
                AppState.INSTANCE.setDnsReported(true);
                return;
            case DEFAULT:
                // A null message is sent as an empty string. Message types other than DNS and
                // DEFAULT are dropped.
                String message = serverMsgEvent.getMessage();
                if (message == null) {
                    message = "";
                }
                postEvent(MsgType.DEFAULT.getType(), message);
                return;
            default:
                return;
        }
    }

    @Subscribe
    public final void setBottomAdAlpha(BottomAdEvent bottomAdEvent) {
        jsBridgeClient.setBottomAdAlpha(bottomAdEvent.getAlpha());
    }

}
