/*
 * Passes the public and private news LiveData from the settings repositories to the main screen
 * and restores a saved symbol for each user from prefs.
 */
package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.ResponseData
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.GenericPolicyRepository
import com.lanredor.arktrader.data.repository.PublicSettingRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository

class MainActivityViewModel : ViewModel() {
    private val sliderNews_public: PublicSettingRepository = PublicSettingRepository
    private val sliderNews_private: GenericPolicyRepository = GenericPolicyRepository

    fun getPublicNews(): LiveData<ResponseData<String>> {
        return sliderNews_public.publicNews
    }

    fun getPrivateNews(): LiveData<ResponseData<String>> {
        return sliderNews_private.privateNewsLive
    }

    /**
     * The pref key is prefKey with the logged-in user id appended, so "fav" and user 42 give
     * "fav42". The stored value is a symbol id, compared with each loaded symbol's id in string
     * form. Returns null when the key is missing or empty or matches no symbol.
     */
    fun getSavedScript(prefKey: String): Symbol? {
        val prefKey = prefKey + AppManager.instance.loggedInUserId
        if (ATraderApp.prefs.exists(prefKey)) {
            val scriptId = ATraderApp.prefs.pull(prefKey,"")
            if (scriptId.isNotEmpty()) {
                for (symbol in SymbolsRepository.symbolsList) {
                    if (symbol.id.toString() == scriptId) {
                        return symbol
                    }
                }
            }
        }
        return null
    }

}
