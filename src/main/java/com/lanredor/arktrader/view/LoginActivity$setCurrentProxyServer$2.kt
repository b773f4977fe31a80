package com.lanredor.arktrader.view

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.model.Server
import com.lanredor.arktrader.data.model.realm.SymbolRealm
import com.lanredor.arktrader.data.repository.ServersRepository
import io.realm.kotlin.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Returns a Deferred, so callers must await it before relying on the new proxy or on the empty
 * symbol cache.
 */
private fun CoroutineScope.updateSelectedProxyServer(currentServer: Server) =
    async {
        ServersRepository.instance.updateSelectedProxy(currentServer)
        val realm = Realm.open(ATraderApp.realmConfig)
        // Drop all cached symbols so they are reloaded from the new proxy
        realm.write {
            // TRUEPREDICATE matches every row, so the whole symbol table is cleared.
            val symbol = query(SymbolRealm::class, "TRUEPREDICATE")
                .find()
            delete(symbol)
        }
    }
