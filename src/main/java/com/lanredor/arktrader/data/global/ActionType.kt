/*
 * Each constant carries an explicit Int code, equal to its ordinal, sent as the screen's extra.
 */
package com.lanredor.arktrader.data.global

/**
 * What the trade screen is opened for. The value travels as the Int extra "ActionType".
 */
enum class ActionType(val value: Int) {
    NEW_TRADE(0),
    CLOSE_POSITION(1),
    CLOSE_BY_HEDGE(2),
    MANAGE_POSITION(3),
    UPDATE_ENTRY(4),
    UPDATE_SLTP(5)
}
