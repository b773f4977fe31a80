package com.lanredor.arktrader.data.model.realm

import io.realm.kotlin.types.RealmObject

// Server configuration stored in Realm. While the object is managed, its
// properties are read and written through the Realm object reference;
// otherwise the plain fields are used.
open class ServerRealm: RealmObject {
    /**
     * Realm builds objects through a no-argument constructor, so every property needs a default;
     * these apply only to new, unmanaged instances.
     */
    var enableEditProfile: Boolean = true
    var enableEditEmailTelePass: Boolean = true
    var quotesScriptIds: String = ""
    var forceShow: Boolean = false
    var supportURL: String = ""
    var supportURLAndroid: String = ""
}
