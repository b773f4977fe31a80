/*
 * Reordering the constants changes the view type numbers the adapter hands out.
 */
package com.lanredor.arktrader.data.global

/**
 * Row kind of the deals list; the ordinal is the RecyclerView view type.
 */
enum class DealsItemType {
    TYPE_ITEM,
    TYPE_POSITION_HEADER,
    TYPE_ORDER_HEADER,
    TYPE_EMPTY_ITEM
}
