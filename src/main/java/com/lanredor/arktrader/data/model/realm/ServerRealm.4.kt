package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.types.RealmObject

/**
 * Realm-persisted server flags; each property defaults as shown until a stored value is loaded.
 */
open class ServerRealm : RealmObject {
    var enableDDEServer: Boolean = false

    /**
     * Only flag defaulting to true; every other switch starts disabled.
     */
    var officeAsGroup: Boolean = true

    var enableMT4Bridging: Boolean = false

    var enableMT5Bridging: Boolean = false

    var enableVF11Bridging: Boolean = false

    var enableRobo: Boolean = false
}
