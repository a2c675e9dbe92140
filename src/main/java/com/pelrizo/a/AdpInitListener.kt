package com.pelrizo.a

import com.pelrizo.support.adp.config.AdpConfig

/**
 * Once the ad platform has started, the device ids are reported after the configured delay.
 */
class AdpInitListener : AdpConfig.Listener {
    override fun onStarted() {
        AppInitializer.getMainHandler().postDelayed(
            { AppInitializer.reportDeviceIdsOf(AppInitializer.INSTANCE) },
            AppInitializer.getUpdateDelay(AppInitializer.INSTANCE)
        )
    }
}
