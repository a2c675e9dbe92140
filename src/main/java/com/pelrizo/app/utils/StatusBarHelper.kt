package com.pelrizo.app.utils

import android.app.Activity
import androidx.appcompat.widget.Toolbar

object StatusBarHelper {
    fun protocolTitle() = "用户协议与隐私政策"

    /** Pads the toolbar by the status bar's height, as the content runs under it. */
    fun setupStatusBar(activity: Activity, toolbar: Toolbar) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop + height, toolbar.paddingRight, toolbar.paddingBottom)
    }
}
