package com.lanredor.arktrader.data.api

import com.lanredor.arktrader.utils.UtilsGeneral

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Rebuilds each request with the session token (RetrofitClient.token, as a bearer Authorization
 * header once logged in) and buffers each response body into memory before returning it.
 */
class TokenHeadInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response? = null
        try {
            // The rebuilt request keeps the original method and body unchanged.
            response = chain.let {
                it.request().newBuilder().let { request ->
                    if (RetrofitClient.token.isNotEmpty()) request.header("Authorization", "Bearer " + RetrofitClient.token)
                    it.request().method.let { method ->
                        it.request().body.let { body ->
                            request.method(method, body)
                        }
                    }
                }
            }.let {
                // proceed must be called once per intercept; its result is the response that gets
                // buffered below.
                chain.proceed(it.build())
            }
            // The body is read once here and re-wrapped so it stays readable downstream
            response.body!!.string().let { body ->
                response.newBuilder().body(
                    body.toResponseBody(response.body!!.contentType())
                ).let {
                    // Returning here skips the fallback return below on success.
                    return it.build()
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged and reported; they are rethrown only when no response exists.
            e.printStackTrace()
            UtilsGeneral.firebaseRecordException(e)
            if (response == null) throw e
        }
        // If proceed itself threw, the exception was rethrown above; if it threw while buffering,
        // the original response is returned.
        return response!!
    }
}
