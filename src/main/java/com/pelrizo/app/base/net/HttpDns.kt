package com.pelrizo.app.base.net

import com.pelrizo.a.event.MsgType
import com.pelrizo.a.event.ServerMsgEvent
import okhttp3.Dns
import org.greenrobot.eventbus.EventBus
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * The system lookup; a host that doesn't resolve is reported as a DNS problem.
 */
class HttpDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        try {
            return Dns.SYSTEM.lookup(hostname)
        } catch (e: UnknownHostException) {
            EventBus.getDefault().post(ServerMsgEvent(MsgType.DNS, hostname))
            throw e
        }
    }
}
