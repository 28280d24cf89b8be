/*
 * Streams a file as an OkHttp request body in 1024-byte chunks and reports percent progress to an
 * optional listener. writeTo copies the file into the sink. After each chunk it calls onProgress,
 * or onComplete once the bytes written reach the length read at construction. A read or write
 * failure calls onError and is rethrown.
 */
package com.ixrirex.smartlock.home.utils

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class ProgressRequestBody(private val mFile: File,
                          val mProgressCallback: ProgressListener?) : RequestBody() {

    /**
     * Read once in init. For an empty file the read loop never runs, so neither onProgress nor
     * onComplete is called.
     */
    private var fileLength: Long
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        fileLength = mFile.length()
    }

    override fun contentType(): MediaType? {
        return "multipart/form-data".toMediaTypeOrNull()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // This name refers to the companion's 1024, which shadows the standard library constant of
        // the same name.
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        val `in` = FileInputStream(mFile)
        try {
            var len: Int
            var current: Long = 0
            try {
                // progress is reported on the writing thread after each chunk
                while (`in`.read(buffer).also { len = it } != -1) {
                    sink.write(buffer, 0, len)
                    current += len.toLong()
                    if (current < fileLength) {
                        // Multiplying by 100 before dividing keeps the percent whole. For a
                        // 3000-byte file, 1024 bytes gives 34, 2048 gives 68, and 3000 triggers
                        // onComplete.
                        mProgressCallback?.onProgress((100 * current / fileLength).toInt())
                    } else {
                        mProgressCallback?.onComplete()
                    }
                }
            } catch (e: Exception) {
                // A failure while reading or writing reaches the caller through onError, and
                // writeTo throws it on so the request fails.
                e.printStackTrace()
                mProgressCallback?.onError()
                throw e
            }
        } finally {
            // The file stream is closed after both success and failure.
            `in`.close()
        }
    }

    interface ProgressListener {
        fun onProgress(percent: Int)
        fun onComplete()
        fun onError()
    }

    /**
     * Applies the same percent-or-complete rule to a given byte count, on whichever thread runs
     * it.
     */
    inner class ProgressRunnable(private val progress: Long) : Runnable {
        override fun run() {
            if (progress < fileLength) {
                mProgressCallback?.onProgress((100 * progress / fileLength).toInt())
            } else {
                mProgressCallback?.onComplete()
            }
        }
    }

    companion object {
        const val DEFAULT_BUFFER_SIZE = 1024
    }
}
