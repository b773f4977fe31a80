/*
 * Lets one list and one screen handle CashRequest and CreditLoan alike; isChecked is the only
 * mutable member, and the rest are read-only.
 */
package com.lanredor.arktrader.data.model

/**
 * What a cash request and a credit loan of the account share: the request lists and the add/update
 * screen read both alike. isChecked is the list's selection state.
 */
interface AccountRequest {
    val requestId: Long
    val amount: Double
    val comment: String
    var isChecked: Boolean
}
