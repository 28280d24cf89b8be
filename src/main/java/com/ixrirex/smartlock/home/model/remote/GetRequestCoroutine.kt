package com.ixrirex.smartlock.home.model.remote

import com.ixrirex.smartlock.home.model.bean.ResponseBase
import logging.Logger
import retrofit2.Call
import java.net.HttpURLConnection

/**
 * Executes a Retrofit call synchronously and wraps the result in [ResponseBase].
 *
 * The call blocks, so it belongs in a background coroutine context.
 */
suspend fun <T> getRequestCoroutine(
    request: () -> Call<ResponseBase<T>>
): ResponseBase<T> {
    return try {
        val response = request().execute()
        // Only 200 counts as success. Other 2xx codes, such as 204, become error responses
        // carrying that code.
        if (response.code() == HttpURLConnection.HTTP_OK) {
            // A 200 with no body maps to the empty response, never null.
            response.body() ?: ResponseBase.obtainEmpty()
        } else {
            ResponseBase.obtainError(response.code())
        }
    } catch (e: Exception) {
        Logger.error(e)
        ResponseBase.obtainException()
    }
}
