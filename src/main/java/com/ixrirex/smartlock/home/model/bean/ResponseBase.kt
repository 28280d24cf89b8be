/*
 * Wraps every DeviceApi and UserApi reply; the companion builds local ones for failures that got
 * no server reply, taking their text from ResultCode.
 */
package com.ixrirex.smartlock.home.model.bean

/**
 * Reply envelope of every cloud call ({code, message, data}). Only code 0 is success; any other
 * code comes with a message to show.
 */
class ResponseBase<T> {
    var code: Int = 0
    var message: String? = null
    var data: T? = null

    companion object {
        /** HTTP 200 with no body. */
        fun <T> obtainEmpty(): ResponseBase<T> = obtain(ResultCode.EMPTY)

        /** A status other than 200; the status becomes the code. */
        fun <T> obtainError(httpCode: Int): ResponseBase<T> = obtain(httpCode)

        /** The call threw: no connection, timeout or an unreadable body. */
        fun <T> obtainException(): ResponseBase<T> = obtain(ResultCode.EXCEPTION)

        /**
         * HTTP statuses share this code space: obtainError(401) gets the same text as server code
         * 401, and obtainError(500) gets the generic one.
         */
        private fun <T> obtain(code: Int) = ResponseBase<T>().also {
            it.code = code
            it.message = ResultCode.getErrorTip(code)
        }
    }
}
