// Stand-in for Umeng's analytics agent (not served here).
package com.umeng.analytics

object MobclickAgent {
    enum class PageMode { AUTO, MANUAL }

    var pageMode = PageMode.MANUAL
        private set

    fun setPageCollectionMode(mode: PageMode) {
        pageMode = mode
    }
}
