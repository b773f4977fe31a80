/*
 * Compares catalogue items by symbol name ignoring case, so "Gold" and "gold" tie and the item id
 * decides their order.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.model.SoukItem

/**
 * Orders the e-souk catalogue by the name of each item's symbol, then by item id.
 */
class CatalogueItemComparator : Comparator<SoukItem> {
    override fun compare(first: SoukItem, second: SoukItem): Int {
        val byName = first.currency.name.compareTo(second.currency.name, ignoreCase = true)
        return if (byName != 0) byName else first.id.compareTo(second.id)
    }
}
