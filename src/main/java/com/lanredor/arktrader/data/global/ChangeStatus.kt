/*
 * Codes are stored as Ints, so renumbering changes the meaning of rows already saved.
 */
package com.lanredor.arktrader.data.global

/**
 * Direction of the last price move. The value is what SymbolRealm stores as askStatus/bidStatus.
 */
enum class ChangeStatus(val value: Int) {
    NO_CHANGE(0),
    RAISED(1),
    DEPRESSED(2)
}
