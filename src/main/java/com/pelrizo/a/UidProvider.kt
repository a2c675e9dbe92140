package com.pelrizo.a

import com.pelrizo.app.utils.TdIdHelper
import com.pelrizo.support.adp.config.AdpConfig

/**
 * The uid handed to the ad platform: the install id of TdIdHelper.
 */
object UidProvider : AdpConfig.IdProvider {
    override fun get(): String = TdIdHelper.getTdId()
}
