package com.lanredor.arktrader.view

/**
 * Result of a request that hands back a value: [onSuccess] with the value, [onFailure] with the
 * error text to show.
 */
interface ResultListener<T> {
    fun onSuccess(result: T?)

    fun onFailure(error: String?)
}
