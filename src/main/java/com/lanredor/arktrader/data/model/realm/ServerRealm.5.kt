package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.types.RealmObject

// Server settings stored in Realm. Managed instances read and write these
// properties through Realm; unmanaged instances keep them in their own fields.
open class ServerRealm : RealmObject {
    /**
     * Empty strings are the defaults until values are set.
     */
    var externalChangePW: String = ""
    var onlineDepositURL: String = ""
    var onlineWithdrawURL: String = ""
    var defaultMobileUpdateFrequency: Int = 0
    /**
     * Defaults to true, so an unmanaged instance with no value set treats Android updates as
     * forced.
     */
    var androidUpdateForce: Boolean = true
    var creditTransferOnly: Boolean = false
}
