// Stand-in for the ad SDK's business layer: notes that the game screen set it up.
package com.pelrizo.support.ad.business.manager

import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.utils.utils.LogUtils

object AdBusiness {
    var initialized = false
        private set

    fun init() {
        initialized = true
        LogUtils.log("ad business ready with ${AdManager.providers.size} providers")
    }
}
