/*
 * Builds the Retrofit service lazily and caches both the builder and the created ApiInterface.
 * getApiInterface returns the cached api, or builds one from getRetrofit, which creates the OkHttp
 * client and Gson converter only while retrofitClient is null. token is read from prefs once, when
 * the object is first touched, so ATraderApp.onCreate must have run by then.
 */
package com.lanredor.arktrader.data.api

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.AppManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The gateway client. Retrofit is built against AppManager.baseUrl, the selected server's URL
 * (ServersRepository.setCurrentServer sets it, drops retrofitClient and assigns a new
 * apiInterface). Every request goes through TokenHeadInterceptor, which carries token.
 */
object RetrofitClient {

    /** Session token of the last login; kept in prefs "TOKEN" so a restarted app still sends it. */
    var token: String = ATraderApp.prefs.pull("TOKEN", "")

    /**
     * Null means the next getRetrofit builds again from AppManager's current baseUrl. api is
     * cached separately, so a new URL is used only once api is also replaced.
     */
    var retrofitClient: Retrofit.Builder? = null

    private var api: ApiInterface? = null

    var apiInterface: ApiInterface
        @JvmName("apiInterface") get() = getApiInterface()
        /**
         * Assigning apiInterface replaces the cached service directly, and the next read returns
         * it without rebuilding.
         */
        @JvmName("apiInterface") set(value) {
            api = value
        }

    /**
     * Built on first use; Retrofit throws IllegalArgumentException while no base URL is set.
     */
    fun getApiInterface(): ApiInterface {
        return api ?: getRetrofit().build().create(ApiInterface::class.java).also { api = it }
    }

    fun getRetrofit(): Retrofit.Builder {
        if (retrofitClient == null) {
            // Lenient mode lets Gson accept JSON that is not strictly well-formed, such as
            // unquoted names.
            val gson: Gson = GsonBuilder()
                .setLenient()
                .create()
            // Every call passes through the token interceptor; a connect or read waiting longer
            // than 30 seconds fails the call.
            val client = OkHttpClient.Builder()
                .addInterceptor(TokenHeadInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
            retrofitClient = Retrofit.Builder()
                .baseUrl(AppManager.getInstance().baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
        }
        return retrofitClient!!
    }
}
