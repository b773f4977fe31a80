/*
 * Receives a tapped account row's User together with its list position.
 */
package com.lanredor.arktrader.interfaces

import com.lanredor.arktrader.data.model.User

interface AccountCellClickListener {
    fun onCellClickListener(user: User, position: Int)
}
