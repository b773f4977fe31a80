/*
 * Receives a tapped alert row's Alert and its list position.
 */
package com.lanredor.arktrader.interfaces

import com.lanredor.arktrader.data.model.Alert

interface AlertItemClickListener {
    fun onCellClickListener(alert: Alert, pos: Int)
}
