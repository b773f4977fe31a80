/*
 * alertActionfrom maps an ordinal back and returns null for any code outside 0 and 1.
 */
package com.lanredor.arktrader.data.global

/**
 * Travels as its ordinal in the extra "AlertActionType", read with default 0, so NEW_ALERT must
 * stay first.
 */
enum class AlertActionType {
    NEW_ALERT,
    UPDATE_ALERT;

    companion object {
        fun alertActionfrom(i: Int): AlertActionType? = values().getOrNull(i)
    }
}
