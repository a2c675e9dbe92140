package com.pelrizo.app.utils

/**
 * Counts finished ads by type (1: splash).
 */
class AdStats {
    val counts = HashMap<Int, Int>()

    fun record(type: Int) {
        counts[type] = (counts[type] ?: 0) + 1
    }

    companion object {
        val stats = AdStats()
    }
}
