package com.pelrizo.a.helper

import android.content.Context
import com.pelrizo.app.web.BrowseActivity

object Navigator {
    /** Opens BrowseActivity at [url] with [param] appended. */
    @JvmStatic
    fun open(context: Context, url: String, param: String) {
        BrowseActivity.start(context, url + param)
    }
}
