/*
 * Declares the lock endpoints of the cloud service for Retrofit, each answering in ResponseBase.
 * Two input styles are used. @Body takes a ready RequestBody that Retrofit sends unchanged with
 * its own media type, so the caller builds the JSON and sets the content type. @QueryMap turns
 * each entry into a query parameter through toString(), and a null value makes Retrofit throw
 * IllegalArgumentException when the request is built. Boolean data can still parse to null, so
 * success needs code 0 and data == true.
 */
package com.ixrirex.smartlock.home.model.remote

import com.ixrirex.smartlock.home.model.bean.AddUserWrapper
import com.ixrirex.smartlock.home.model.bean.FirmwareBean
import com.ixrirex.smartlock.home.model.bean.KeyBean
import com.ixrirex.smartlock.home.model.bean.KeyListWrapper
import com.ixrirex.smartlock.home.model.bean.LockBindStatus
import com.ixrirex.smartlock.home.model.bean.LockListWrapper
import com.ixrirex.smartlock.home.model.bean.OpenLockRecordWrapper
import com.ixrirex.smartlock.home.model.bean.PasswordBean
import com.ixrirex.smartlock.home.model.bean.QaInfo
import com.ixrirex.smartlock.home.model.bean.RFCardBean
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.ShareInfoBean
import com.ixrirex.smartlock.home.model.bean.UnCompleteTask
import com.ixrirex.smartlock.home.model.bean.UserDetailWrapper
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Each method returns a Call that sends nothing until execute() or enqueue() runs, and a Call can
 * run only once, so use clone() to retry. Paths that begin with "/" resolve against the host root
 * of the base URL, so any path segment in the base URL is dropped.
 */
interface DeviceApi {
    //设备相关

    @GET("/anxinjia/api/v1/locker/loginUserLocks")
    fun loginUserLocks(): Call<ResponseBase<LockListWrapper>>

    /**
     * This is a body-based, paged form of loginUserLocks above, and it returns the same wrapper
     * type.
     */
    @POST("/anxinjia/api/v1/locker/pager/loginUserLocks")
    fun pagedLoginUserLocks(@Body body: RequestBody): Call<ResponseBase<LockListWrapper>>

    /**
     * Input travels as a body here, while isCanRegistryNormal further down takes a query map.
     */
    @POST("/anxinjia/api/v1/locker/registryNormal")
    fun registerNormal(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * LockBindStatus has no fields the app reads, so only the code and message of this reply
     * matter.
     */
    @POST("/anxinjia/api/v1/locker/registrySuperAdmin")
    fun registerSuperAdmin(@Body body: RequestBody): Call<ResponseBase<LockBindStatus>>

    /**
     * Its reply carries an AddUserWrapper, not a flag, and its input is a query map.
     */
    @GET("/anxinjia/api/v1/locker/preRegistryNormal")
    fun preRegistryNormal(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<AddUserWrapper>>

    /**
     * The POST counterpart of registryComplete: it takes a body, not a map, and only a flag comes
     * back.
     */
    @POST("/anxinjia/api/v1/locker/registryNormalComplate")
    fun registryNormalComplete(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * The request uses the path string, not the function name. Their spellings differ here and on
     * several other endpoints, so renaming a function leaves the request unchanged, while editing
     * the path changes what is called.
     */
    @GET("/anxinjia/api/v1/locker/registryComplate")
    fun registryComplete(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/preRoleTransaction")
    fun preRoleTransaction(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/roleTransactionDto")
    fun roleTransactionDto(@Body body: RequestBody): Call<ResponseBase<Boolean>>


    /**
     * A POST returning OpenLockRecordWrapper; getAlarmLogsList returns the same type through a GET
     * with a query map.
     */
    @POST("/anxinjia/api/v1/locker/getLockerLogsList")
    fun getLockerLogsList(@Body body: RequestBody): Call<ResponseBase<OpenLockRecordWrapper>>

    /**
     * Replies with a PasswordBean, so data carries pwdNo and useCountLimit rather than a flag.
     */
    @POST("/anxinjia/api/v1/locker/preRegistryPassword")
    fun preRegistryPassword(@Body body: RequestBody): Call<ResponseBase<PasswordBean>>

    @POST("/anxinjia/api/v1/locker/checkRegistryPassword")
    fun checkRegistryPassword(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/registryPassword")
    fun registryPassword(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * Body in, Boolean out; the String-returning preRegistryFingerPrint is declared further down.
     */
    @POST("/anxinjia/api/v1/locker/registryFingerPrint")
    fun registryFingerPrint(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * A flag only; preRegistryRfCard further down is the call that replies with an RFCardBean.
     */
    @POST("/anxinjia/api/v1/locker/checkRegistryRfCard")
    fun checkRegistryRfCard(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/registryRfCard")
    fun registryRfCard(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * Data here is a String, not a Boolean, so a check on data == true does not apply.
     */
    @POST("/anxinjia/api/v1/locker/canRegistryBlueToothCard")
    fun canRegistryBlueToothCard(@Body body: RequestBody): Call<ResponseBase<String>>

    /**
     * A GET with a query map, unlike the POST with a body that canRegistryBlueToothCard uses.
     */
    @GET("/anxinjia/api/v1/locker/bluetoothCardComplate")
    fun bluetoothCardComplete(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<Boolean>>

    /**
     * Also a GET with a query map; removeRfCard and removeFingerPrint take a body instead.
     */
    @GET("/anxinjia/api/v1/locker/removeBlueToothCard")
    fun removeBlueToothCard(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<Boolean>>

    /**
     * Replies with UserDetailWrapper, whose four lists can each be null.
     */
    @POST("/anxinjia/api/v1/locker/findExtendKeys")
    fun findExtendKeys(@Body body: RequestBody): Call<ResponseBase<UserDetailWrapper>>

    /**
     * This path sits outside the /api/v1/locker prefix that most calls here share.
     */
    @POST("/anxinjia/share/getCurrentShareInfo")
    fun getCurrentShareInfo(@Body body: RequestBody): Call<ResponseBase<ShareInfoBean>>

    /**
     * A flag reply from a body; compare preRegistryFingerPrint, which replies with a String.
     */
    @POST("/anxinjia/api/v1/locker/checkCanRegistryFingerPrint")
    fun checkCanRegistryFingerPrint(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * Data is a String, so callers read the text itself rather than a flag.
     */
    @POST("/anxinjia/api/v1/locker/preRegistryFingerPrint")
    fun preRegistryFingerPrint(@Body body: RequestBody): Call<ResponseBase<String>>

    /**
     * A GET, so every map value is sent in the URL's query string.
     */
    @GET("/anxinjia/api/v1/locker/userRebackLock")
    fun userRebackLock(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<Boolean>>

    @GET("/anxinjia/api/v1/locker/returnFactoryResetLock")
    fun returnFactoryResetLock(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<Boolean>>

    @GET("/anxinjia/api/v1/locker/preUserRebackLock")
    fun preUserRebackLock(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<Boolean>>

    @GET("/anxinjia/api/v1/locker/superAdminResetLock")
    fun superAdminResetLock(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<Boolean>>

    /**
     * The path begins presuperAdmin with a lowercase s, unlike the function name.
     */
    @GET("/anxinjia/api/v1/locker/presuperAdminResetLock")
    fun preSuperAdminResetLock(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<Boolean>>

    /**
     * The query-map GET counterpart of registerNormal's body POST.
     */
    @GET("/anxinjia/api/v1/locker/isCanRegistryNormal")
    fun isCanRegistryNormal(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<Boolean>>

    /**
     * Takes no parameters; data is a nullable Long that the caller must null-check.
     */
    @GET("/anxinjia/api/v1/locker/getSystemTime")
    fun getSystemTime(): Call<ResponseBase<Long>>

    /**
     * Replies with an RFCardBean: index, nickname and action.
     */
    @POST("/anxinjia/api/v1/locker/preRegistryRfCard")
    fun preRegistryRfCard(@Body body: RequestBody): Call<ResponseBase<RFCardBean>>

    /**
     * The only path here with a v2 segment; it replies with a KeyBean.
     */
    @GET("/anxinjia/api/v1/locker/v2/checkSuperAdminResiged")
    fun checkSuperAdminResigned(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<KeyBean>>


    @GET("/anxinjia/api/v1/locker/getAllUsersByLock")
    fun getAllUsersByLock(@Query("lockId") lockId: String?): Call<ResponseBase<KeyListWrapper>>

    /**
     * Body in, flag out, like removeFingerPrint and removePassword.
     */
    @POST("/anxinjia/api/v1/locker/removeRfCard")
    fun removeRfCard(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/removeFingerPrint")
    fun removeFingerPrint(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * A GET returning the same wrapper as the POST getLockerLogsList; the app does not read that
     * wrapper's fields.
     */
    @GET("/anxinjia/api/v1/locker/getAlarmLogsList")
    fun getAlarmLogsList(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<OpenLockRecordWrapper>>

    @POST("/anxinjia/api/v1/locker/removePassword")
    fun removePassword(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * PasswordRequest is documented as one status change sent to the server; the caller must
     * encode it into this body.
     */
    @POST("/anxinjia/api/v1/locker/updatePasswordStatus")
    fun updatePasswordStatus(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * Data is a String; MainActivity.onStringLoaded shows such a String as a remote password.
     */
    @GET("/anxinjia/api/v1/locker/emergenceCreate")
    fun createEmergence(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<String>>

    /**
     * This call and updateLockerNickName below both take a body but go to different paths.
     */
    @POST("/anxinjia/api/v1/locker/updateNickname")
    fun updateNickname(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/updateLockerNickName")
    fun updateLockerNickName(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * Body in, flag out; setLockSettings further down sends settings as a GET query instead.
     */
    @POST("/anxinjia/api/v1/locker/synchronizationLockSet")
    fun synchronizationLockSet(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/updateLockBasicSet")
    fun updateLockBasicSet(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * The path has a capital K in LocKId; URL paths are case-sensitive, so that K is part of the
     * request.
     */
    @GET("/anxinjia/api/v1/locker/existByLocKId")
    fun existByLockId(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<Boolean>>

    /**
     * The path spells Recovert and the function name does not, so search by the path.
     */
    @POST("/anxinjia/api/v1/locker/preRecovertUserLock")
    fun preRecoverUserLock(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/recovertUserLock")
    fun recoverUserLock(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * The path uses NB and Complate, while the function uses Nb and Complete.
     */
    @GET("/anxinjia/api/v1/locker/reportNBRemoteComplateStatus")
    fun reportNbRemoteCompleteStatus(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<Boolean>>

    @GET("/anxinjia/api/v1/locker/reportLockerHot")
    fun reportLockerHot(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<Boolean>>

    /**
     * QaInfo's fields are unread, so only the code and message of this reply are used.
     */
    @GET("/anxinjia/api/v1/locker/findQualityInfoByLockerId")
    fun findQualityInfoByLockerId(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<QaInfo>>

    /**
     * This path also sits outside the /api/v1/locker prefix. Its result feeds a comparison before
     * updateFirmwareVersion reports a new version.
     */
    @POST("/anxinjia/list/getVersion")
    fun getFirmwareVersion(@Body body: RequestBody): Call<ResponseBase<FirmwareBean>>

    @POST("/anxinjia/api/v1/locker/updateFirmwareVersion")
    fun updateFirmwareVersion(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * Data is a List of UnCompleteTask; each one is a LockWrapper, so toLockBean converts it, and
     * optionType says whether to add or delete.
     */
    @GET("/anxinjia/api/v1/locker/findLockerTask")
    fun findLockerTasks(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<List<UnCompleteTask>>>

    // Absolute URL: this report goes to a different host than the base URL
    @POST("https://api.smartlock.example/anxinjia/data/uploadFixtureReport")
    fun uploadFixtureReport(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/uploadLockerLogs")
    fun uploadLockerLogs(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * A GET, so settings travel as query parameters, not a body.
     */
    @GET("/anxinjia/api/v1/locker/setLockSettings")
    fun setLockSettings(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/preRegistryCommon")
    fun preRegistryCommon(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/updateLockStatus")
    fun updateLockStatus(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/setAccountActive")
    fun setAccountActive(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    /**
     * Its reply carries only a Boolean flag, not a status object.
     */
    @POST("/anxinjia/api/v1/locker/getLockCommonStatus")
    fun getLockCommonStatus(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/tackBackKey")
    fun tackBackKey(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/updateLockInfo")
    fun updateLockInfo(@Body body: RequestBody): Call<ResponseBase<Boolean>>

    @POST("/anxinjia/api/v1/locker/rebind")
    fun rebind(@Body body: RequestBody): Call<ResponseBase<Boolean>>


}
