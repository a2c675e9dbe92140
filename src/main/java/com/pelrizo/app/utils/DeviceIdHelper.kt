package com.pelrizo.app.utils

import android.os.Build
import java.util.UUID

object DeviceIdHelper {
    private val smsId = UUID.randomUUID().toString()

    /** The device id: the same for the same device and Android id. */
    fun getSmdId(): String =
        UUID.nameUUIDFromBytes((Build.BRAND + Build.MODEL + AndroidIdHelper.getSndId()).toByteArray()).toString()

    /** The id of this run of the app. */
    fun getSmsId() = smsId
}
