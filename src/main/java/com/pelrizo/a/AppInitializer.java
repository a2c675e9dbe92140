/*
 * Configures the ad SDK when the app starts, and gathers device identifiers into an ordered map
 * that goes out with the package name through an asynchronous ApiService call. The singleton holds
 * one main-looper Handler. Because the delay reader and the report routine are private, static
 * accessors expose them, and the Handler, to code outside this class.
 */
package com.pelrizo.a;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.pelrizo.a.activity.StartActivity;
import com.pelrizo.app.api.ApiService;
import com.pelrizo.app.config.ConfigReader;
import com.pelrizo.app.utils.AndroidIdHelper;
import com.pelrizo.app.utils.Analytics;
import com.pelrizo.app.utils.DeviceIdHelper;
import com.pelrizo.app.utils.ImeiHelper;
import com.pelrizo.app.utils.TdIdHelper;
import com.pelrizo.support.adp.AdpSdk;
import com.pelrizo.support.adp.config.AdpConfig;
import com.pelrizo.support.data.DataClient;
import com.pelrizo.support.utils.utils.DeviceUtils;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用初始化：广告 SDK 配置、Activity 生命周期回调注册以及设备标识上报。
 */
public final class AppInitializer {

    public static final AppInitializer INSTANCE = new AppInitializer();
    /**
     * Built from the main looper when the class loads, so anything posted to it runs on the UI
     * thread whichever thread fetched it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppInitializer() {
    }

    /**
     * 供监听器与生命周期回调读取上报延迟。
     */
    public static final long getUpdateDelay(AppInitializer initializer) {
        return initializer.readUpdateDelay();
    }

    /**
     * 供监听器与生命周期回调获取主线程 Handler。
     */
    public static final Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 供监听器与生命周期回调触发设备标识上报。
     */
    public static final void reportDeviceIdsOf(AppInitializer initializer) {
        initializer.reportDeviceIds();
    }

    /**
     * 初始化广告 SDK，并注册 Activity 生命周期回调。
     */
    public final void initSdk(Application application) {
        // Callbacks are registered before the SDK config is built. Calling initSdk twice would
        // register a second callback instance.
        registerLifecycle(application);
        AdpConfig adpConfig = new AdpConfig();
        adpConfig.setDebug(CustomApplication.Companion.isDebug());
        adpConfig.setUid(UidProvider.INSTANCE);
        // Passed as a lambda, so the ID is read each time the SDK asks for it rather than once at
        // init.
        adpConfig.setSmdid(() -> DeviceIdHelper.INSTANCE.getSmdId());
        adpConfig.setOnlineParamsGroupKey("");
        // The ignore list takes the name from the class itself, so renaming or moving
        // StartActivity keeps the entry in step.
        adpConfig.setIgnoreActivity(CollectionsKt.listOf(new String[]{StartActivity.class.getName()}));
        adpConfig.setListener(new AdpInitListener());
        AdpSdk.INSTANCE.initConfig(application, adpConfig);
    }

    /**
     * 注册 Activity 生命周期回调。
     */
    public final void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
    }

    /**
     * 读取配置中的延迟时间，缺失、为空或解析失败时返回 6000 毫秒。
     */
    private long readUpdateDelay() {
        try {
            // A null or whitespace-only value falls through to the default. A non-numeric one such
            // as "6s" throws NumberFormatException, which is caught, so it also yields 6000.
            String delay = ConfigReader.getString("fk_data_update_delay");
            if (delay != null && !StringsKt.isBlank(delay)) {
                return Long.parseLong(delay);
            }
        } catch (Throwable ignored) {
            // 出错时使用默认延迟
        }
        return 6000L;
    }

    /**
     * 收集设备标识并上报。
     */
    private void reportDeviceIds() {
        // LinkedHashMap keeps insertion order, so the fields are sent in the order they are put
        // here.
        Map<String, String> deviceIds = new LinkedHashMap<>();
        deviceIds.put("tddid", TdIdHelper.INSTANCE.getTdId());
        deviceIds.put("sndid", AndroidIdHelper.INSTANCE.getSndId());
        deviceIds.put("smsid", DeviceIdHelper.INSTANCE.getSmsId());
        try {
            // A null IMEI is turned into an empty string before URL encoding. Any exception while
            // reading or encoding it drops only this entry, and the other IDs are still uploaded.
            String imei = ImeiHelper.encode(DeviceUtils.getImei(CustomApplication.Companion.getApp()));
            deviceIds.put("", URLEncoder.encode(imei == null ? "" : imei, "UTF-8"));
        } catch (Throwable ignored) {
            // 取不到 IMEI 时不带该字段
        }
        deviceIds.put("smdid", DeviceIdHelper.INSTANCE.getSmdId());
        uploadDeviceIds(deviceIds);
    }

    /**
     * 将设备标识随包名一起上报到服务端。
     */
    private void uploadDeviceIds(Map<String, String> map) {
        Analytics.INSTANCE.log("");
        // The request is queued with no callback, so nothing here sees the response or a failure.
        DataClient.create(ApiService.class)
            .uploadDeviceIds(CustomApplication.Companion.getApp().getPackageName(), map)
            .enqueue(null);
    }

}
