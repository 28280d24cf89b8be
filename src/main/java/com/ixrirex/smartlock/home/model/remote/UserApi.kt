/*
 * Declares the account endpoints in DeviceApi's two input styles, plus one multipart upload; every
 * reply parses into ResponseBase.
 */
package com.ixrirex.smartlock.home.model.remote

import com.ixrirex.smartlock.home.model.bean.AppVersionBean
import com.ixrirex.smartlock.home.model.bean.ContactUS
import com.ixrirex.smartlock.home.model.bean.MessageWrapper
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.UserBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The account side of the cloud service, in the form of [DeviceApi]: login, codes, profile,
 * messages and app settings.
 */
interface UserApi {
    //用户相关

    @POST("/anxinjia/api/v1/user/registeredCheckCode")
    fun registeredCheckCode(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/user/openidCheckBindLock")
    fun openidCheckBindLock(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * Data is typed Any, so its parsed shape is left to the converter; read only the code and
     * message.
     */
    @POST("/anxinjia/api/v1/user/updatePhone")
    fun updatePhone(@Body body: RequestBody): Call<ResponseBase<Any>>

    @GET("/anxinjia/api/v1/user/getAppVersion")
    fun getAppVersion(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<AppVersionBean>>

    @GET("/anxinjia/api/v1/user/getSmsCode")
    fun getSmsCode(@Query("userPhone") phone: String): Call<ResponseBase<Any>>

    /**
     * Not the same as registeredCheckCode above: that one is a POST with a body, and this is a GET
     * with the phone as a query.
     */
    @GET("/anxinjia/api/v1/user/registerCheckCode")
    fun registerCheckCode(@Query("userPhone") phone: String): Call<ResponseBase<Any>>

    @POST("/anxinjia/api/v1/user/checkPhone")
    fun checkPhone(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/user/changePassword")
    fun changePassword(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @Multipart
    @POST("/anxinjia/api/v1/user/changePortrait")
    fun changePortrait(@Part file: MultipartBody.Part?): Call<ResponseBase<String>>

    /**
     * Replies with a MessageWrapper page of push messages.
     */
    @POST("/anxinjia/api/v1/user/getMessages")
    fun getMessages(@Body body: RequestBody): Call<ResponseBase<MessageWrapper>>

    @POST("/anxinjia/api/v1/user/getUserInfo")
    fun getUserInfo(@Body body: RequestBody): Call<ResponseBase<UserBean>>

    @POST("/anxinjia/api/v1/user/getUserInfoById")
    fun getUserInfoById(@Body body: RequestBody): Call<ResponseBase<UserBean>>

    @GET("/anxinjia/api/v1/user/getLockLog")
    fun getLockLog(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<String>>

    @GET("/anxinjia/api/v1/user/getContactUs")
    fun getContactUs(): Call<ResponseBase<ContactUS>>

    /**
     * Shares its name with DeviceApi.getFirmwareVersion, but this path is under /user and its data
     * is only a Boolean.
     */
    @POST("/anxinjia/api/v1/user/getFirmwareVersion")
    fun getFirmwareVersion(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * Data is typed Any, like updatePhone, so only the code and message are dependable.
     */
    @POST("/anxinjia/api/v1/user/getLockSysConfig")
    fun getLockSysConfig(@Body body: RequestBody): Call<ResponseBase<Any>>
}
