/*
 * Local copy of a symbol kept in Realm with one field per stored value and defaults that let Realm
 * build an empty instance; readers and writers fill and read the fields directly.
 */
package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * Stored copy of a Symbol (SymbolsRepository.symbolToRealm / getSymbolsList). Only the prices with
 * spread are kept; askStatus/bidStatus hold ChangeStatus values, refSymbolID the reference
 * currency id.
 */
open class SymbolRealm : RealmObject {
    /**
     * One row per symbol id; Realm refuses a second object with the same primary key unless it is
     * written with an update policy.
     */
    @PrimaryKey
    var id: Int = 0
    var name: String = ""
    var description: String = ""
    var decimalDigits: Int = 0
    var timeString: String = ""
    var amountUnitId: Int = 0
    var contractSize: Double = 0.0
    var askStatus: Int = 0
    var bidStatus: Int = 0
    var directCalculation: Boolean = false
    var refDirectCalculation: Boolean = false
    var askWithSpread: Double = 0.0
    var bidWithSpread: Double = 0.0
    var high: Double = 0.0
    var low: Double = 0.0
    var expiryDate: String = ""
    var refSymbolID: Int = 1
    var spreadFromBid: Boolean = false
    var currencyTypeId: Int = 1
    var parentId: Int = 0
    var open: Double = 0.0
    var close: Double = 0.0
    var lastPrice: Double = 0.0
}
