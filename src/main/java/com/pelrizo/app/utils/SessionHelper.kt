package com.pelrizo.app.utils

object SessionHelper {
    /** The session's id for pages opened from the game: the install id, or null before it exists. */
    fun getParam(): String? = TdIdHelper.getTdId().ifEmpty { null }
}
