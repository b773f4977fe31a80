package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.types.RealmObject

// Company social media and messaging link properties, each reading from and writing to
// the managed object when one is attached, or its plain field otherwise.
open class ServerRealm() : RealmObject {
    /**
     * Each link defaults to an empty string rather than null, so unset links are stored as empty
     * values.
     */
    var companyTwitter: String = ""

    var companyLinkedIn: String = ""

    var companyYouTube: String = ""

    var companyTelegram: String = ""

    var companyInstagram: String = ""

    var companyWhatsApp: String = ""
}
