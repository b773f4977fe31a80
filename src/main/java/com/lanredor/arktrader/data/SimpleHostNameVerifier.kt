/*
 * Verifies a TLS hostname in two steps: the name must equal the configured host ignoring case, and
 * the platform's default verifier must also accept the session's certificate for that name.
 */
package com.lanredor.arktrader.data

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * Accepts a TLS session only for the one host it was made for (the Redis host), ignoring case.
 */
class SimpleHostNameVerifier(private val host: String) : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return hostname != null && hostname.equals(host, ignoreCase = true) &&
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
