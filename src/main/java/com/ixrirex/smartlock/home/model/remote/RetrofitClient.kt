package com.ixrirex.smartlock.home.model.remote

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.ixrirex.smartlock.home.App
import okhttp3.logging.HttpLoggingInterceptor
import com.ixrirex.smartlock.home.ui.login.LoginActivity
import com.ixrirex.smartlock.home.utils.DeviceInfo
import com.ixrirex.smartlock.home.utils.ThirdPartySdk
import com.ixrirex.smartlock.home.utils.UserManager
import app.database2.LockDatabase
import logging.Logger
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit singleton with token interceptor and 401 login redirect.
 */
class RetrofitClient private constructor() {

    /**
     * The handler is bound to the main looper, so the login redirect runs on the UI thread
     * whichever OkHttp thread saw the 401.
     */
    val mHandler = RetrofitClientFactory.LoginRedirectHandler();

    val okHttpClient: OkHttpClient

    var retrofit: Retrofit

    /** Builds the HTTP client with logging, auth header and 401 handling, then Retrofit on it. */
    init {
        val builder = OkHttpClient.Builder()
            .connectTimeout(6, TimeUnit.SECONDS)
        val loggingInterceptor = HttpLoggingInterceptor(HttpLogcatSink())
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        // The logging interceptor is an application interceptor, so it runs before the network
        // interceptor adds Authorization and never sees that header.
        okHttpClient = builder.addInterceptor(loggingInterceptor)
            .addNetworkInterceptor { chain ->
                val request = chain.request()
                    .newBuilder()
                val token: String? = UserManager.getInstance().token
                if (token != null) {
                    Logger.debug("Authorization:<hidden>")
                    // The token is sent as the raw header value, with no scheme prefix.
                    request.addHeader("Authorization", token)
                }
                val response = chain.proceed(request.build())
                // token rejected: only the main process schedules the login redirect
                if (response.code == 401 && DeviceInfo.isMainProcess(App.context)) {
                    App.isRedirecting = true

                    // Dropping pending messages first collapses a burst of concurrent 401s into
                    // one redirect, 500 ms after the last one; the lock keeps two OkHttp threads
                    // from both dropping before either sends.
                    synchronized(mHandler) {
                        mHandler.removeMessages(MSG_TO_LOGIN)
                        mHandler.sendEmptyMessageDelayed(MSG_TO_LOGIN, 500L)
                    }
                }
                // The 401 response still reaches the caller. The redirect happens separately on
                // the handler.
                response
            }
            .build()
        Logger.debug("process:" + DeviceInfo.getCurrentProcessName(App.context))
        Logger.debug("base url:" + ThirdPartySdk.baseUrl)
        retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(ThirdPartySdk.baseUrl)
            .build()
    }

    /**
     * Rebuilds Retrofit on the same HTTP client with a new base URL.
     */
    fun setBaseUrl(baseUrl: String) {
        // Only retrofit is replaced. Services already created from the previous instance keep the
        // old base URL.
        retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
    }

    fun clearInstance() {
        // The next getInstance call builds a new client. References already held keep the old one.
        instance = null
    }

    /**
     * Holds the singleton and creates the TLS socket factory.
     */
    companion object RetrofitClientFactory {
        const val MSG_TO_LOGIN = 16

        @Volatile
        private var instance: RetrofitClient? = null

        fun getInstance(): RetrofitClient {
            var localInstance = instance
            if (localInstance == null) {
                synchronized(this) {
                    // This re-read under the lock ensures that two threads racing past the first
                    // check create only one instance.
                    localInstance = instance
                    if (localInstance == null) {
                        localInstance = RetrofitClient()
                        instance = localInstance
                    }
                }
            }
            // This is non-null here, because it was either read non-null or assigned inside the
            // lock.
            return localInstance!!
        }

        /**
         * Creates a TLS socket factory backed by the platform's default trust managers.
         */
        fun createSslSocketFactory(): SSLSocketFactory {
            val sslContext = SSLContext.getInstance("TLS")
            // Null key and trust managers make the context use the platform defaults.
            sslContext.init(null, null, SecureRandom())
            return sslContext.socketFactory
        }

        /**
         * Redirects to login activity when the server returns HTTP 401.
         */
        class LoginRedirectHandler : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == MSG_TO_LOGIN) {
                    val intent = Intent(App.context, LoginActivity::class.java)
                    // This flag is required because the activity is started from the application
                    // context, not from an activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    App.context.startActivity(intent)
                    App.finishActivities()

                    UserManager.getInstance().clear()
                    LockDatabase.getInstance().clearCachedInstance()
                }
            }
        }
    }
}
