/*
 * Callers implement both methods; the default empty message lets a success be reported as
 * onSuccess().
 */
package com.lanredor.arktrader.data.api

/**
 * Result of a repository request. onSuccess may carry a server message to show; an empty message
 * means a silent success. onFailure carries the network error or the parsed server error.
 */
interface RequestCallBack {
    fun onSuccess(message: String = "")

    fun onFailure(th: Throwable)
}
