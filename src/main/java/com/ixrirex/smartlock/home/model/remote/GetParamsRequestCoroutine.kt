package com.ixrirex.smartlock.home.model.remote

import com.ixrirex.smartlock.home.model.bean.ResponseBase
import logging.Logger
import retrofit2.Call
import java.net.HttpURLConnection

/**
 * Executes a Retrofit params call synchronously and wraps the result in [ResponseBase].
 *
 * The call blocks, so it belongs in a background coroutine context.
 */
suspend fun <T> getParamsRequestCoroutine(
    request: (Map<String, Any>) -> Call<ResponseBase<T>>,
    params: Map<String, Any>
): ResponseBase<T> {
    return try {
        // This execute call blocks. The suspend modifier alone does not move it off the calling
        // thread.
        val response = request(params).execute()
        if (response.code() == HttpURLConnection.HTTP_OK) {
            response.body() ?: ResponseBase.obtainEmpty()
        } else {
            ResponseBase.obtainError(response.code())
        }
    } catch (e: Exception) {
        // Any exception, such as a network or parsing failure, becomes the exception response
        // instead of propagating to the caller.
        Logger.error(e)
        ResponseBase.obtainException()
    }
}
