package com.pelrizo.app.utils

import android.content.Context
import java.util.UUID

/**
 * The install id: made on the first launch and kept.
 */
object TdIdHelper {
    private var tdId = ""

    fun init(context: Context) {
        val prefs = context.getSharedPreferences("td_id", Context.MODE_PRIVATE)
        tdId = prefs.getString("id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("id", it).apply() }
    }

    fun getTdId() = tdId
}
