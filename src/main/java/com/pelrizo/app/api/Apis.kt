/*
 * Declares the Retrofit endpoints: a cursor-paged feedback list, a form post of device ids,
 * message posts, and two config fetches, each reply wrapped in ApiResponse.
 */
package com.pelrizo.app.api

import com.pelrizo.app.model.ApiResponse
import com.pelrizo.app.model.ExtResult
import com.pelrizo.app.model.FeedbackPage
import com.pelrizo.app.model.RptResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    /**
     * Retrofit leaves a null pos out of the query, and the adapter treats a null pos as the first
     * page.
     */
    @GET("feedback/list")
    fun getFeedbackPage(@Query("pos") pos: String?): Call<ApiResponse<FeedbackPage>>

    /**
     * The map's entries are sent as further form fields next to pkg.
     */
    @FormUrlEncoded
    @POST("device/ids")
    fun uploadDeviceIds(@Field("pkg") pkg: String, @FieldMap map: Map<String, String>): Call<ApiResponse<Any>>

    @FormUrlEncoded
    @POST("msg")
    fun sendMessage(@Field("type") type: String, @Field("msg") msg: String): Call<ApiResponse<Any>>
}

interface ApiExt {
    @GET("config/ext")
    fun getExtConfig(): Call<ApiResponse<ExtResult>>
}

interface ApiRpt {
    @GET("config/rpt")
    fun getRptConfig(): Call<ApiResponse<RptResult>>
}

/**
 * Posts the same type and msg form to the same path as ApiService.sendMessage.
 */
interface ApiMsg {
    @FormUrlEncoded
    @POST("msg")
    fun sendMsg(@Field("type") type: String, @Field("msg") msg: String): Call<ApiResponse<Any>>
}
