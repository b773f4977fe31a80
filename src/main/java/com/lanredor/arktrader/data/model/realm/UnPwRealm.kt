/*
 * Holds one account's login credentials, user details and server addresses as a Realm-stored
 * object, one per id.
 */
package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

open class UnPwRealm : RealmObject {
    /**
     * Realm rejects a second object with the same id unless the write uses an update policy.
     */
    @PrimaryKey
    var id: String = ""
    var name: String = ""
    var password: String = ""
    var server: String = ""
    var symbolIds: String = ""
    var accountString: String = ""
    var userID: String = ""
    var userTypeId: Int = 1
    var proxyServerUrls: String = ""
    var balanceServerUrl: String = ""
}
