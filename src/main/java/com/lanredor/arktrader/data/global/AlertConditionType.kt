/*
 * Pairs each server code with its display text. conditionTypeFrom searches by code, so
 * conditionTypeFrom(2) is LESS_THAN and conditionTypeFrom(0) falls back.
 */
package com.lanredor.arktrader.data.global

/**
 * Condition of a price alert: code 1 is "more than", 2 is "less than" (the alert screen's
 * spinner order). Any other code reads as MORE_THAN, as the screen's own fallback does.
 */
enum class AlertConditionType(val value: Int, val type: String) {
    MORE_THAN(1, "more than"),
    LESS_THAN(2, "less than");

    companion object {
        fun conditionTypeFrom(i: Int): AlertConditionType = values().firstOrNull { it.value == i } ?: MORE_THAN
    }
}
