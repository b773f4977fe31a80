/*
 * Two plain states with no codes, identified only by name and ordinal.
 */
package com.lanredor.arktrader.data.global

/**
 * Where an e-souk item currently sits: in the catalogue or in the cart.
 */
enum class SoukItemType {
    TYPE_CATALOGUE,
    TYPE_CART
}
