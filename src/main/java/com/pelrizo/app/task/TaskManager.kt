package com.pelrizo.app.task

import com.pelrizo.support.utils.utils.LogUtils

object TaskManager {
    private var startedAt = 0L

    /** Starts the task clock once per process. */
    fun start() {
        if (startedAt == 0L) {
            startedAt = System.currentTimeMillis()
            LogUtils.log("tasks started at $startedAt")
        }
    }
}
