package com.pelrizo.app.config

import com.pelrizo.app.utils.AppState

object ConfigReader {
    /** A value of the online config (AppState.extConfig), or null. */
    @JvmStatic
    fun getString(key: String): String? = AppState.extConfig?.get(key)
}
