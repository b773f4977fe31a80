/*
 * Observers branch on the two subclasses; Success may hold null data, while Error holds only text.
 */
package com.lanredor.arktrader.data.api

/**
 * Result of a request handed to observers: the value on success, or the error message.
 * Not the login payload of the same name in data.model.response.
 */
sealed class ResponseData<out T> {
    data class Success<out T>(val data: T?) : ResponseData<T>()
    data class Error(val message: String) : ResponseData<Nothing>()
}
