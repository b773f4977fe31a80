/*
 * actionfrom maps an ordinal back; any code outside 0 and 1, for example -1, falls back to
 * NEW_REQUEST.
 */
package com.lanredor.arktrader.data.global

/**
 * Travels as its ordinal in the extra "RequestActionType", read with default 0, so NEW_REQUEST
 * must stay first.
 */
enum class RequestActionType {
    NEW_REQUEST,
    UPDATE_REQUEST;

    companion object {
        fun actionfrom(i: Int): RequestActionType = values().getOrNull(i) ?: NEW_REQUEST
    }
}
