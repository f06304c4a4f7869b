package com.base.net

import android.content.Context
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The logged traffic (requests and responses) for the request viewer; LoggingInterceptor appends.
 */
var netData = StringBuilder()

/**
 * The parts of the last logged request: url, "?" or "&", form body.
 */
var params: List<String> = ArrayList()

class RetrofitConfig private constructor(baseUrl: String) {
    private val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().addInterceptor(LoggingInterceptor()).build())
            .addConverterFactory(converterFactory)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    /**
     * The new service replaces [service], so later requests go to this host.
     */
    fun <T : Any> create(serviceClass: Class<T>): T = retrofit.create(serviceClass).also { service = it }

    companion object {
        lateinit var service: Any

        /**
         * The app puts its own converter here (one that unwraps its reply envelope) before the
         * first getInstance.
         */
        var converterFactory: Converter.Factory = BaseGsonConverterFactory(Gson())

        fun getInstance(baseUrl: String, context: Context): RetrofitConfig? = RetrofitConfig(baseUrl)
    }
}
