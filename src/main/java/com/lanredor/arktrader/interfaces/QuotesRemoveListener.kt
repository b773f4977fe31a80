/*
 * Reports quote removal: either all quotes at once, or one given Symbol.
 */
package com.lanredor.arktrader.interfaces

import com.lanredor.arktrader.data.model.Symbol

interface QuotesRemoveListener {
    fun allQuotesRemovedListener()
    fun singleQuoteRemoveListener(symbol: Symbol)
}
