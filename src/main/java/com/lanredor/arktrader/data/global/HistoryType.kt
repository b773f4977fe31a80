/*
 * Each constant carries its explicit server code, which starts at 1 and so differs from the
 * ordinal.
 */
package com.lanredor.arktrader.data.global

/**
 * The server's historyType code of a history row: 1 open position, 2 closed position,
 * 3 balance transaction, 4 pending (entry) order, 5 SL/TP order.
 */
enum class HistoryType(val value: Int) {
    OPEN(1),
    CLOSE(2),
    MONEY(3),
    ENTRY(4),
    SLTP(5)
}
