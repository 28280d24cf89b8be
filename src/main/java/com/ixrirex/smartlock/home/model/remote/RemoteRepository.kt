/*
 * Wraps the server's user and device HTTP endpoints as suspend functions that run blocking
 * Retrofit calls on the IO dispatcher and return a ResponseBase instead of letting exceptions
 * escape. Most public methods hand off to one of three generic helpers: get passes the parameter
 * map straight to the API method, post turns the map into a JSON request body with Gson, and
 * getFromCall builds a call that takes no parameters. Each path maps HTTP 200 with a body to that
 * body, 200 with no body to obtainEmpty, any other status to obtainError with that status, and a
 * caught exception to obtainException. The two lock-list methods instead fall back to a locally
 * stored lock list, and they refresh that store when the server's data version changes. One shared
 * instance holds the API proxies; setBaseUrl rebuilds them and release discards the instance.
 */
package com.ixrirex.smartlock.home.model.remote

import com.google.gson.Gson
import com.ixrirex.smartlock.home.model.bean.AddUserWrapper
import com.ixrirex.smartlock.home.model.bean.AppVersionBean
import com.ixrirex.smartlock.home.model.bean.ContactUS
import com.ixrirex.smartlock.home.model.bean.FirmwareBean
import com.ixrirex.smartlock.home.model.bean.KeyBean
import com.ixrirex.smartlock.home.model.bean.KeyListWrapper
import com.ixrirex.smartlock.home.model.bean.LockBindStatus
import com.ixrirex.smartlock.home.model.bean.LockListWrapper
import com.ixrirex.smartlock.home.model.bean.MessageWrapper
import com.ixrirex.smartlock.home.model.bean.OpenLockRecordWrapper
import com.ixrirex.smartlock.home.model.bean.PasswordBean
import com.ixrirex.smartlock.home.model.bean.PasswordRequest
import com.ixrirex.smartlock.home.model.bean.QaInfo
import com.ixrirex.smartlock.home.model.bean.RFCardBean
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.ShareInfoBean
import com.ixrirex.smartlock.home.model.bean.UnCompleteTask
import com.ixrirex.smartlock.home.model.bean.UserBean
import com.ixrirex.smartlock.home.model.bean.UserDetailWrapper
import com.ixrirex.smartlock.home.utils.PreferenceUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Retrofit

class RemoteRepository {

  /**
   * Used only to create the two proxies; setBaseUrl replaces it together with them.
   */
  private var retrofit: Retrofit
  /**
   * Readable from outside but only reassigned here; a reference a caller keeps past setBaseUrl
   * still points at the proxy for the earlier base URL.
   */
  var userApi: UserApi
    private set
  /**
   * Serves every lock, key, card, fingerprint and log endpoint; getAllLocks, getAllLocksByPage and
   * getAllUsersByLock call it directly rather than through a helper.
   */
  private var deviceApi: DeviceApi

  /**
   * Content type for every JSON body built here: in post, getAllLocksByPage and
   * updatePasswordStatus.
   */
  private val mediaType = "application/json; charset=utf-8".toMediaType()

  /**
   * The two API proxies are built from the Retrofit held by RetrofitClient when this instance is
   * created, and again by setBaseUrl. release() drops the instance so that the next getInstance()
   * builds them again.
   */
  init {
    retrofit = RetrofitClient.getInstance().retrofit
    userApi = retrofit.create(UserApi::class.java)
    deviceApi = retrofit.create(DeviceApi::class.java)
  }

  companion object {

    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees an instance
     * another thread fully published.
     */
    @Volatile
    private var instance: RemoteRepository? = null

    /**
     * Double-checked locking: the first read skips the lock once an instance exists, and the
     * second read inside synchronized makes sure that threads racing on a null instance create
     * only one object.
     */
    fun getInstance(): RemoteRepository {
      return instance ?: synchronized(this) {
        instance ?: RemoteRepository().also { instance = it }
      }
    }
  }

  /**
   * Wrappers that use get send the map to an API method that takes the map itself; wrappers that
   * use post send it as one JSON body, so the helper picked must match the parameter type the API
   * method declares.
   */
  suspend fun preSuperAdminResetLock(params: Map<String, Any?>): ResponseBase<Boolean> {
    return get(params) { deviceApi.preSuperAdminResetLock(it) }
  }
  suspend fun registeredCheckCode(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { userApi.registeredCheckCode(it) }
  }

  suspend fun openidCheckBindLock(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { userApi.openidCheckBindLock(it) }
  }

  suspend fun updatePhone(params: Map<String, Any?>): ResponseBase<Any> {
    return post(params) { userApi.updatePhone(it) }
  }

  suspend fun setLockSettings(params: Map<String, Any?>): ResponseBase<Boolean> {
    return get(params) { deviceApi.setLockSettings(it) }
  }

  /**
   * Returns the server's list when the call succeeds, and otherwise the locally saved list, so
   * callers get a usable lock list while offline or when the server reports an error.
   */
  suspend fun getAllLocks(): ResponseBase<LockListWrapper> {
    return withContext(Dispatchers.IO) {
      return@withContext try {
        val listCall = deviceApi.loginUserLocks()
        val response = listCall.execute()
        // Only an exact 200 counts as a reply here; any other status, including other 2xx codes,
        // serves the local list.
        if (response.code() == 200) {
          val body = response.body()
          // A server code of 0 is taken as success; any other code discards the server reply and
          // serves the local list instead.
          if (body != null && body.code == 0) {
            // Store the lock list locally whenever the server version differs from the saved one
            if (PreferenceUtils.getLockDataVersion() != body.data?.version) {
              // The new version is stored only when saveLocks reports success, so a failed save
              // leaves the old version and the next call tries to save again. Example: stored
              // version 3, server sends 4, the save succeeds and 4 is stored; a later reply still
              // at version 4 skips saving.
              if (LocalLockListSource.saveLocks(body.data?.lockInfoDtoList?.map { it.toLockBean() })) {
                PreferenceUtils.setLockDataVersion(body.data?.version)
              }
            }
            // The server body is returned even when saving it locally failed.
            body
          } else {
            LocalLockListSource.buildLockListResponse()
          }
        } else {
          LocalLockListSource.buildLockListResponse()
        }
      } catch (e: Exception) {
        // Network and parsing failures both end here and serve the local list, using
        // printStackTrace rather than the Logger that the helpers use.
        e.printStackTrace()
        LocalLockListSource.buildLockListResponse()
      }
    }
  }

  /**
   * Same flow as getAllLocks, but the paging parameters go as a JSON body, and the list handed to
   * saveLocks is only the page the server returned.
   */
  suspend fun getAllLocksByPage(params: Map<String, Any?>): ResponseBase<LockListWrapper> {
    return withContext(Dispatchers.IO) {
      return@withContext try {
        val json = Gson().toJson(params)
        val body = json.toRequestBody(mediaType)
        val listCall = deviceApi.pagedLoginUserLocks(body)
        val response = listCall.execute()
        if (response.code() == 200) {
          val responseBody = response.body()
          if (responseBody != null && responseBody.code == 0) {
            if (PreferenceUtils.getLockDataVersion() != responseBody.data?.version) {
              // A version change seen on any page triggers the save of that page's list alone.
              if (LocalLockListSource.saveLocks(responseBody.data?.lockInfoDtoList?.map { it.toLockBean() })) {
                PreferenceUtils.setLockDataVersion(responseBody.data?.version)
              }
            }
            responseBody
          } else {
            LocalLockListSource.buildLockListResponse()
          }
        } else {
          LocalLockListSource.buildLockListResponse()
        }
      } catch (e: Exception) {
        e.printStackTrace()
        LocalLockListSource.buildLockListResponse()
      }
    }
  }

  /**
   * Follows the get pattern, but takes the lock id as a single, possibly null, argument rather
   * than a map.
   */
  suspend fun getAllUsersByLock(lockId: String?): ResponseBase<KeyListWrapper> {
    return withContext(Dispatchers.IO) {
      return@withContext try {
        val lockCall = deviceApi.getAllUsersByLock(lockId)
        val response = lockCall.execute()
        if (response.code() == 200) {
          response.body() ?: ResponseBase.obtainEmpty()
        } else {
          ResponseBase.obtainError(response.code())
        }
      } catch (e: Exception) {
        Logger.error(e)
        ResponseBase.obtainException()
      }
    }
  }

  suspend fun getServerTime(): ResponseBase<Long> {
    return getFromCall { deviceApi.getSystemTime() }
  }

  /**
   * The server replies with a list, so the result type is ResponseBase of a list rather than a
   * wrapper bean.
   */
  suspend fun getUnCompleteTasks(params: Map<String, Any?>): ResponseBase<List<UnCompleteTask>> {
    return get(params) { deviceApi.findLockerTasks(it) }
  }

  suspend fun uploadFixtureReport(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.uploadFixtureReport(it) }
  }

  /**
   * RetrofitClient must switch its base URL first, because the retrofit read on the next line has
   * to be the rebuilt one; both proxies are then recreated from it.
   */
  fun setBaseUrl(baseUrl: String) {
    RetrofitClient.getInstance().setBaseUrl(baseUrl)
    retrofit = RetrofitClient.getInstance().retrofit
    userApi = retrofit.create(UserApi::class.java)
    deviceApi = retrofit.create(DeviceApi::class.java)
  }

  suspend fun getAppVersion(params: Map<String, Any?>): ResponseBase<AppVersionBean> {
    return get(params) { userApi.getAppVersion(it) }
  }

  /**
   * The phone number goes to the API method directly, and the reply is mapped the same way as in
   * get.
   */
  suspend fun getSmsCode(phone: String): ResponseBase<Any> {
    return withContext(Dispatchers.IO) {
      return@withContext try {
        val response = userApi.getSmsCode(phone).execute()
        if (response.code() == 200) {
          response.body() ?: ResponseBase.obtainEmpty()
        } else {
          ResponseBase.obtainError(response.code())
        }
      } catch (e: Exception) {
        Logger.error(e)
        ResponseBase.obtainException()
      }
    }
  }

  suspend fun registerCheckCode(phone: String): ResponseBase<Any> {
    return withContext(Dispatchers.IO) {
      return@withContext try {
        val response = userApi.registerCheckCode(phone).execute()
        if (response.code() == 200) {
          response.body() ?: ResponseBase.obtainEmpty()
        } else {
          ResponseBase.obtainError(response.code())
        }
      } catch (e: Exception) {
        Logger.error(e)
        ResponseBase.obtainException()
      }
    }
  }


  suspend fun userRebackLock(params: Map<String, Any?>): ResponseBase<Boolean> {
    return get(params) { deviceApi.userRebackLock(it) }
  }

  suspend fun checkPhone(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { userApi.checkPhone(it) }
  }

  suspend fun changePassword(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { userApi.changePassword(it) }
  }

  /**
   * A null path sends a null part to changePortrait, so the request goes without a file.
   */
  suspend fun changePortrait(file: String?): ResponseBase<String> {
    return withContext(Dispatchers.IO) {
      return@withContext try {
        val multipartType = "multipart/form-data".toMediaType()
        var part: MultipartBody.Part? = null
        if (file != null) {
          val portraitFile = File(file)
          // The form field is named "file" and carries the file's name; the file is read only when
          // the request body is written during execute, so a missing file fails there and is
          // caught below as obtainException.
          part = MultipartBody.Part.createFormData("file", portraitFile.name, portraitFile.asRequestBody(multipartType))
        }
        val response = userApi.changePortrait(part).execute()
        if (response.code() == 200) {
          response.body() ?: ResponseBase.obtainEmpty()
        } else {
          ResponseBase.obtainError(response.code())
        }
      } catch (e: Exception) {
        // Unlike the helpers, this failure is printed to the console rather than sent to Logger.
        e.printStackTrace()
        ResponseBase.obtainException()
      }
    }
  }

  suspend fun removeRfCard(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.removeRfCard(it) }
  }

  suspend fun getMessages(params: Map<String, Any?>): ResponseBase<MessageWrapper> {
    return post(params) { userApi.getMessages(it) }
  }

  suspend fun getCurrentShareInfo(params: Map<String, Any?>): ResponseBase<ShareInfoBean> {
    return post(params) { deviceApi.getCurrentShareInfo(it) }
  }

  suspend fun checkRegistryPassword(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.checkRegistryPassword(it) }
  }

  suspend fun createEmergence(params: Map<String, Any?>): ResponseBase<String> {
    return get(params) { deviceApi.createEmergence(it) }
  }

  suspend fun checkSuperAdminResigned(params: Map<String, Any?>): ResponseBase<KeyBean> {
    return get(params) { deviceApi.checkSuperAdminResigned(it) }
  }

  suspend fun updateLockBasicSet(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.updateLockBasicSet(it) }
  }

  suspend fun reportNbRemoteCompleteStatus(params: Map<String, Any?>): ResponseBase<Boolean> {
    return get(params) { deviceApi.reportNbRemoteCompleteStatus(it) }
  }

  suspend fun registryNormalComplete(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.registryNormalComplete(it) }
  }

  suspend fun getLockerLogsList(params: Map<String, Any?>): ResponseBase<OpenLockRecordWrapper> {
    return post(params) { deviceApi.getLockerLogsList(it) }
  }

  suspend fun superAdminResetLock(params: Map<String, Any?>): ResponseBase<Boolean> {
    return get(params) { deviceApi.superAdminResetLock(it) }
  }

  suspend fun checkRegistryRfCard(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.checkRegistryRfCard(it) }
  }

  suspend fun preRegistryNormal(params: Map<String, Any?>): ResponseBase<AddUserWrapper> {
    return get(params) { deviceApi.preRegistryNormal(it) }
  }

  suspend fun registryRfCard(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.registryRfCard(it) }
  }

  suspend fun preUserRebackLock(params: Map<String, Any?>): ResponseBase<Boolean> {
    // Passes the outer params instead of the lambda's argument; get hands the same map to the
    // lambda unchanged, so both name the same object.
    return get(params) { deviceApi.preUserRebackLock(params) }
  }

  suspend fun getUserInfo(params: Map<String, Any?>): ResponseBase<UserBean> {
    return post(params) { userApi.getUserInfo(it) }
  }

  suspend fun getUserInfoById(params: Map<String, Any>): ResponseBase<UserBean> {
    return post(params) { userApi.getUserInfoById(it) }
  }
  suspend fun findExtendKeys(params: Map<String, Any?>): ResponseBase<UserDetailWrapper> {
    return post(params) { deviceApi.findExtendKeys(it) }
  }
  suspend fun updateNickname(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.updateNickname(it) }
  }

  suspend fun recoverUserLock(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.recoverUserLock(it) }
  }

  suspend fun removeFingerPrint(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.removeFingerPrint(it) }
  }

  suspend fun registerNormal(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.registerNormal(it) }
  }

  suspend fun synchronizationLockSet(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.synchronizationLockSet(it) }
  }

  suspend fun removeBlueToothCard(params: Map<String, Any?>): ResponseBase<Boolean> {
    return get(params) { deviceApi.removeBlueToothCard(it) }
  }

  suspend fun registryFingerPrint(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.registryFingerPrint(it) }
  }

  suspend fun bluetoothCardComplete(params: Map<String, Any?>): ResponseBase<Boolean> {
    return get(params) { deviceApi.bluetoothCardComplete(it) }
  }

  suspend fun roleTransactionDto(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.roleTransactionDto(it) }
  }

  /**
   * The body is the JSON array of the requests; a null list serializes to the JSON literal null
   * rather than failing.
   */
  suspend fun updatePasswordStatus(params: List<PasswordRequest>?): ResponseBase<Boolean> {
    return withContext(Dispatchers.IO) {
      return@withContext try {
        val json = Gson().toJson(params)
        val body = json.toRequestBody(mediaType)
        val response = deviceApi.updatePasswordStatus(body).execute()
        if (response.code() == 200) {
          response.body() ?: ResponseBase.obtainEmpty()
        } else {
          ResponseBase.obtainError(response.code())
        }
      } catch (e: Exception) {
        Logger.error(e)
        ResponseBase.obtainException()
      }
    }
  }

  suspend fun preRecoverUserLock(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.preRecoverUserLock(it) }
  }

  suspend fun canRegistryBlueToothCard(params: Map<String, Any?>): ResponseBase<String> {
    return post(params) { deviceApi.canRegistryBlueToothCard(it) }
  }

  suspend fun preRegistryCommon(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.preRegistryCommon(it) }
  }

  suspend fun getAlarmLogsList(params: Map<String, Any?>): ResponseBase<OpenLockRecordWrapper> {
    return get(params) { deviceApi.getAlarmLogsList(it) }
  }

  suspend fun updateLockerNickName(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.updateLockerNickName(it) }
  }

  suspend fun getLockLog(params: Map<String, Any?>): ResponseBase<String> {
    return get(params) { userApi.getLockLog(it) }
  }

  suspend fun preRoleTransaction(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.preRoleTransaction(it) }
  }

  suspend fun preRegistryPassword(params: Map<String, Any?>): ResponseBase<PasswordBean> {
    return post(params) { deviceApi.preRegistryPassword(it) }
  }

  suspend fun getQaInfo(params: Map<String, Any?>): ResponseBase<QaInfo> {
    return get(params) { deviceApi.findQualityInfoByLockerId(it) }
  }

  suspend fun getFirmwareInfo(params: Map<String, Any?>): ResponseBase<FirmwareBean> {
    return post(params) { deviceApi.getFirmwareVersion(it) }
  }

  suspend fun preRegistryRfCard(params: Map<String, Any?>): ResponseBase<RFCardBean> {
    return post(params) { deviceApi.preRegistryRfCard(it) }
  }

  suspend fun existByLockId(params: Map<String, Any?>): ResponseBase<Boolean> {
    return get(params) { deviceApi.existByLockId(it) }
  }

  suspend fun getContactUs(): ResponseBase<ContactUS> {
    return getFromCall { userApi.getContactUs() }
  }

  suspend fun isCanRegistryNormal(params: Map<String, Any?>): ResponseBase<Boolean> {
    return get(params) { deviceApi.isCanRegistryNormal(it) }
  }

  suspend fun updateFirmwareVersion(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.updateFirmwareVersion(it) }
  }

  suspend fun registerSuperAdmin(params: Map<String, Any?>): ResponseBase<LockBindStatus> {
    return post(params) { deviceApi.registerSuperAdmin(it) }
  }

  suspend fun getFirmwareVersion(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { userApi.getFirmwareVersion(it) }
  }

  suspend fun preRegistryFingerPrint(params: Map<String, Any?>): ResponseBase<String> {
    return post(params) { deviceApi.preRegistryFingerPrint(it) }
  }

  suspend fun registryComplete(params: Map<String, Any?>): ResponseBase<Boolean> {
    return get(params) { deviceApi.registryComplete(it) }
  }

  suspend fun updateLockStatus(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.updateLockStatus(it) }
  }

  suspend fun getLockSysConfig(params: Map<String, Any?>): ResponseBase<Any> {
    return post(params) { userApi.getLockSysConfig(it) }
  }

  suspend fun returnFactoryResetLock(params: Map<String, Any?>): ResponseBase<Boolean> {
    return get(params) { deviceApi.returnFactoryResetLock(it) }
  }

  suspend fun setAccountActive(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.setAccountActive(it) }
  }

  suspend fun uploadLockerLogs(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.uploadLockerLogs(it) }
  }

  suspend fun getLockCommonStatus(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.getLockCommonStatus(it) }
  }

  suspend fun tackBackKey(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.tackBackKey(it) }
  }

  suspend fun updateLockInfo(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.updateLockInfo(it) }
  }

  suspend fun rebind(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.rebind(it) }
  }

  suspend fun reportLockerHot(params: Map<String, Any?>): ResponseBase<Boolean> {
    return get(params) { deviceApi.reportLockerHot(it) }
  }

  suspend fun checkCanRegistryFingerPrint(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.checkCanRegistryFingerPrint(it) }
  }

  suspend fun registryPassword(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.registryPassword(it) }
  }

  suspend fun removePassword(params: Map<String, Any?>): ResponseBase<Boolean> {
    return post(params) { deviceApi.removePassword(it) }
  }

  /**
   * Runs the call built by function on the IO dispatcher because execute blocks the thread until
   * the reply arrives; the map reaches function unchanged.
   */
  suspend fun <T> get(
    params: Map<String, Any?>,
    function: (Map<String, Any?>) -> Call<ResponseBase<T>>
  ): ResponseBase<T> {
    return withContext(Dispatchers.IO) {
      return@withContext try {
        val call = function(params)
        val response = call.execute()
        // A status of 200 with no body yields obtainEmpty; any other status carries its code into
        // obtainError, so a 404 becomes obtainError(404).
        if (response.code() == 200) {
          response.body() ?: ResponseBase.obtainEmpty()
        } else {
          ResponseBase.obtainError(response.code())
        }
      } catch (e: Exception) {
        Logger.error(e)
        ResponseBase.obtainException()
      }
    }
  }

  /**
   * Same mapping as get, for API methods that take no parameters.
   */
  suspend fun <T> getFromCall(function: () -> Call<ResponseBase<T>>): ResponseBase<T> {
    return withContext(Dispatchers.IO) {
      return@withContext try {
        val call = function()
        val response = call.execute()
        if (response.code() == 200) {
          response.body() ?: ResponseBase.obtainEmpty()
        } else {
          ResponseBase.obtainError(response.code())
        }
      } catch (e: Exception) {
        Logger.error(e)
        ResponseBase.obtainException()
      }
    }
  }

  /**
   * A new Gson serializes the map on each call; with default settings, entries whose value is null
   * are left out of the JSON object.
   */
  suspend fun <T> post(
    params: Map<String, Any?>,
    function: (RequestBody) -> Call<ResponseBase<T>>
  ): ResponseBase<T> {
    return withContext(Dispatchers.IO) {
      return@withContext try {
        val json = Gson().toJson(params)
        // The JSON string is sent as UTF-8 with the media type held in mediaType.
        val body = json.toRequestBody(mediaType)
        val call = function(body)
        val response = call.execute()
        if (response.code() == 200) {
          response.body() ?: ResponseBase.obtainEmpty()
        } else {
          ResponseBase.obtainError(response.code())
        }
      } catch (e: Exception) {
        Logger.error(e)
        ResponseBase.obtainException()
      }
    }
  }

  /**
   * Clears the shared instance before RetrofitClient's, so the next getInstance builds a new
   * repository whose init takes its Retrofit from a fresh RetrofitClient.getInstance(); objects
   * already obtained keep their existing proxies.
   */
  fun release() {
    instance = null
    RetrofitClient.getInstance().clearInstance()
  }
}
