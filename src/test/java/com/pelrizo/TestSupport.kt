package com.pelrizo

import android.os.Looper
import com.pelrizo.a.CustomApplication
import com.pelrizo.app.model.ExtConfig
import com.pelrizo.app.utils.AppState
import com.pelrizo.support.data.DataClient
import com.pelrizo.support.data.config.DataConfigBuilder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import replacement.AppServer

/** The replacement server, with the app pointed at it. */
fun startServer(): AppServer = AppServer().also {
    CustomApplication.baseUrl = it.url
    AppState.extConfig = null
    AppState.dnsReported = false
}

/** DataClient as the launch screen leaves it, for screens opened directly. */
fun connect(server: AppServer) = DataClient.init(DataConfigBuilder().apply { setBaseUrl(server.url) }.build())

fun config(vararg values: Pair<String, String>) {
    AppState.extConfig = ExtConfig().apply { putAll(values) }
}

/** Runs the main looper, [stepMs] of fake time at a time, until [done] or 10 s of real time. */
fun waitUntil(stepMs: Long = 0, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        Thread.sleep(10)
    }
}

/** Waits for the server to have received exactly [lines], in any order. */
fun AppServer.assertReceived(vararg lines: String) {
    waitUntil { received.size >= lines.size }
    Thread.sleep(200)
    assertEquals(lines.toSet(), received.toSet())
    assertEquals(lines.size, received.size)
}
