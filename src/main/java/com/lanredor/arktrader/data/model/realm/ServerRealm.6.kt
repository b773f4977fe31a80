package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.types.RealmObject

// Realm-persisted server settings; the Realm compiler plugin generates the
// accessors that read and write the managed object when one is attached.
class ServerRealm : RealmObject {

    /**
     * Every field has a default so Realm can build an unmanaged instance through the no-argument
     * constructor before attaching it.
     */
    var creditTransferOnly: Boolean = false

    var hideFromUniversalAndroid: Boolean = false

    var hideCopyrights: Boolean = false

    var HideChartTrading: Boolean = false

    /**
     * Defaults to empty rather than null, so readers must treat an empty URL as unset.
     */
    var pricesChartURL: String = ""

    var chartScript: String = ""

}
