/*
 * Realm-persisted object holding a proxy server's name and URL, plus a boolean flag.
 */
package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.types.RealmObject

open class ProxyServerRealm: RealmObject {
    /* ktlint-disable no-multi-spaces */
    var name: String = ""
    var url: String = ""
    /**
     * Starts false on every newly created instance until set.
     */
    var seleced: Boolean = false
    /* ktlint-enable no-multi-spaces */
}
