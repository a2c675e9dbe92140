// Stand-in for the maker's data library: Retrofit + OkHttp built from a DataConfig.
package com.pelrizo.support.data

import android.os.Handler
import android.os.Looper
import com.pelrizo.support.data.config.DataConfig
import com.pelrizo.support.utils.utils.LogUtils
import okhttp3.Dns
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

object DataClient {
    private val hostMappings = CopyOnWriteArrayList<HostMapping>()
    private lateinit var retrofit: Retrofit

    lateinit var client: OkHttpClient
        private set

    @JvmStatic
    fun init(config: DataConfig) {
        hostMappings.clear()
        hostMappings.addAll(config.hostMappings)
        // Host mappings answer first, then the configured Dns.
        val dns = object : Dns {
            override fun lookup(hostname: String): List<InetAddress> =
                hostMappings.firstOrNull { it.host == hostname }?.let { listOf(InetAddress.getByName(it.address)) }
                    ?: config.dns.lookup(hostname)
        }
        client = OkHttpClient.Builder()
            .dns(dns)
            .addInterceptor { chain ->
                if (config.env == 2) LogUtils.d("request ${chain.request().url}")
                chain.proceed(chain.request().newBuilder().header("User-Agent", config.userAgent).build())
            }
            .build()
        val mainHandler = Handler(Looper.getMainLooper())
        retrofit = Retrofit.Builder()
            .baseUrl(config.baseUrl)
            .client(client)
            .callbackExecutor { mainHandler.post(it) }
            .addCallAdapterFactory(NullCallbackAdapterFactory)
            .addConverterFactory(GsonConverterFactory.create(config.gsonBuilder.create()))
            .build()
    }

    @JvmStatic
    fun <T> create(service: Class<T>): T = retrofit.create(service)

    /** Adds [domains], replacing the mappings of the same hosts. */
    @JvmStatic
    fun updateDomains(domains: List<HostMapping>) {
        hostMappings.removeAll { old -> domains.any { it.host == old.host } }
        hostMappings.addAll(domains)
    }

    /** A call enqueued with a null callback is sent and its answer dropped. */
    private object NullCallbackAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != Call::class.java) return null
            @Suppress("UNCHECKED_CAST")
            val next = retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any?, Call<Any?>>
            return object : CallAdapter<Any?, Call<Any?>> {
                override fun responseType(): Type = next.responseType()
                override fun adapt(call: Call<Any?>): Call<Any?> = NullCallbackCall(next.adapt(call))
            }
        }
    }

    private class NullCallbackCall<T>(private val call: Call<T>) : Call<T> by call {
        override fun enqueue(callback: Callback<T>?) {
            call.enqueue(callback ?: object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {}
                override fun onFailure(call: Call<T>, t: Throwable) {}
            })
        }

        override fun clone(): Call<T> = NullCallbackCall(call.clone())
    }
}
