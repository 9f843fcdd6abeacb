/*
 * Holds one shared OkHttp and Retrofit setup: init adds a body-level logging interceptor and a
 * call timeout to the client builder, and create builds a typed Retrofit service for a given base
 * URL.
 */
package com.pelmevex.oneplus.nh.manager.http

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiCreate {
    // 20秒超时
    var timeoutSeconds: Long = 20

    val clientBuilder = OkHttpClient.Builder()

    /**
     * Lazy, so the client is built on first use, after init has added the interceptor and timeout;
     * changing timeoutSeconds after init has no effect, since its value was read once there.
     */
    val retrofitBuilder by lazy {
        Retrofit.Builder().apply {
            client(clientBuilder.build())
            addConverterFactory(GsonConverterFactory.create())
        }
    }

    /**
     * custom callback to log
     */
    var interceptorLog: (String) -> Unit = {}

    /**
     * Each call sets the base URL on the one shared Retrofit builder and builds a fresh Retrofit
     * from it.
     */
    inline fun <reified T> create(baseUrl: String): T = retrofitBuilder.baseUrl(baseUrl).build().create(T::class.java)

    lateinit var httpLogger: HttpLoggingInterceptor.Logger

    init {
        httpLogger = object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                // Reads interceptorLog at every message, so assigning a new lambda later takes
                // effect; the default lambda drops messages.
                interceptorLog(message)
            }
        }

        val logInterceptor = HttpLoggingInterceptor(httpLogger)
        logInterceptor.level = HttpLoggingInterceptor.Level.BODY
        clientBuilder.addInterceptor(logInterceptor)

        clientBuilder.callTimeout(timeoutSeconds, TimeUnit.SECONDS)
    }
}
