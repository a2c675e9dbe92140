// Stand-in for the maker's data library: the settings DataClient is built from.
package com.pelrizo.support.data.config

import com.google.gson.GsonBuilder
import com.pelrizo.support.data.HostMapping
import okhttp3.Dns

class DataConfig(
    val baseUrl: String,
    val env: Int,
    val gsonBuilder: GsonBuilder,
    val hostMappings: List<HostMapping>,
    val dns: Dns,
    val userAgent: String,
)

class DataConfigBuilder {
    private var baseUrl = ""
    private var env = 0
    private var gsonBuilder = GsonBuilder()
    private var hostMappings: List<HostMapping> = emptyList()
    private var dns = Dns.SYSTEM
    private var userAgent = ""

    fun setBaseUrl(baseUrl: String) { this.baseUrl = baseUrl }
    fun setEnv(env: Int) { this.env = env }
    fun setGsonBuilder(gsonBuilder: GsonBuilder) { this.gsonBuilder = gsonBuilder }
    fun setHostMappings(hostMappings: List<HostMapping>) { this.hostMappings = hostMappings }
    fun setDns(dns: Dns) { this.dns = dns }
    fun setUserAgent(userAgent: String) { this.userAgent = userAgent }

    fun build() = DataConfig(baseUrl, env, gsonBuilder, hostMappings, dns, userAgent)
}
