package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.types.RealmObject

/**
 * Realm model of a server. The properties below hold the company's contact
 * and website details; they are read from and written to the Realm object
 * when it is managed, or kept in plain fields when it is unmanaged.
 */
open class ServerRealm() : RealmObject {
    /**
     * Every field defaults to an empty string and is non-null, so a missing detail is stored as ""
     * rather than null.
     */
    var companyWebSite: String = ""
    var eulaURL: String = ""
    var companyEmail: String = ""
    var companyAddress: String = ""
    var companyPhone: String = ""
    var companyFacebook: String = ""
}
