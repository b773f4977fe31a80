package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.types.RealmObject

// Base de datos local 
class BalanceServerRealm : RealmObject {
    /**
     * Default empty string lets Realm construct the object without arguments.
     */
    var url: String =""
    var seleced: Boolean = false
}
