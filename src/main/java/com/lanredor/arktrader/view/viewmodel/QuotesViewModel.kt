/*
 * Builds the quotes screen's symbol list and keeps each listed symbol's holding label current.
 * initSymbolsList picks symbols of currency type 1 by id and publishes them through symbolsList.
 * Outside favourites mode the ids come from the saved quote order, and symbols with open positions
 * are added to them. In favourites mode they come from a string saved under the logged-in user id.
 * As a java.util.Observer, update recomputes each listed symbol's label from AppManager's
 * per-symbol deals and republishes the list unless editing is in progress.
 */
package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.QuotesLabelType
import com.lanredor.arktrader.data.model.NetDeal
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.utils.UtilsGeneral

import java.math.BigDecimal
import java.util.Observable
import java.util.Observer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QuotesViewModel : ViewModel(), Observer {
    /**
     * While true, update still refreshes labels but does not publish, so the list being edited is
     * not replaced underneath the user.
     */
    var isEditing = false
    /**
     * Read only by initSymbolsList; the init block runs while this is still false, so favourites
     * need this set and initSymbolsList called again.
     */
    var isFavList = false

    /**
     * After initSymbolsList this holds the mSymbols instance itself, so observers receive the same
     * ArrayList that later calls clear and refill in place.
     */
    private var mSymbolList = MutableLiveData<ArrayList<Symbol>>()
    private var mSymbols = ArrayList<Symbol>()
    private var mAllSymbols = ArrayList<Symbol>()
    private var mNetDealsList = MutableLiveData<List<NetDeal>>()
    var allNetDeals = kotlin.collections.ArrayList<NetDeal>()

    init {
        mSymbolList.value = ArrayList()
        mNetDealsList.value = emptyList()
        initSymbolsList()
    }

    val hideOneClickLivaData: LiveData<Boolean>
        get() = ServersRepository.getInstance().hideOneClickLivaData

    val symbolsList: MutableLiveData<ArrayList<Symbol>>
        get() = mSymbolList

    fun initSymbolsList() {
        mSymbols.clear()
        SymbolsRepository.setSymbolsUnchecked()

        val symbols: Collection<Symbol> = SymbolsRepository.getSymbolsList();
        // Only currency type 1 symbols can be listed; saved ids pointing to other symbols find no
        // match below and are dropped.
        mAllSymbols = symbols.filter { symbol -> symbol.currencyTypeId == 1 }.toMutableList() as ArrayList<Symbol>

        var symbolIdsFromPref = UnPwRepository.getSymbolIds()
        if (!isFavList) {
            if (symbolIdsFromPref.isEmpty()) {
                // Falls back to the server's comma-separated default ids, converted to the pipe
                // format that saved ids use.
                symbolIdsFromPref = ServersRepository.currentServer.quotesScriptIds.replace(",", "|")
            }

            var symbolIdsList = symbolIdsFromPref.split("|").toMutableList() as ArrayList<String>
            // The LinkedHashSet drops repeated ids but keeps first-seen order, e.g. "3|7|3"
            // becomes 3, 7.
            symbolIdsList = ArrayList(LinkedHashSet<String>(symbolIdsList))
            // Splitting an empty string yields one empty entry, so the list is cleared to hold no
            // ids.
            if (symbolIdsFromPref == "") symbolIdsList.clear()

            if (symbolIdsFromPref.isEmpty()) {
                // With no ids at all, the first (at most 20) type 1 symbols in repository order
                // are shown.
                for (i in 0 until minOf(mAllSymbols.size, 20)) {
                    val symbol = mAllSymbols.get(i)
                    if (symbol.currencyTypeId == 1) {
                        symbol.isChecked = true
                        mSymbols.add(symbol)
                    }
                }
            } else {
                for (item in symbolIdsList) {
                    if (item.isNotEmpty()) {
                        // Ids with no matching symbol are skipped; each non-empty entry must parse
                        // as an Int.
                        val symbol = mAllSymbols.firstOrNull { Id -> Id.id == item.toInt() }
                        if (symbol != null) {
                            symbol.isChecked = true
                            mSymbols.add(symbol)
                        }
                    }
                }
            }
            // With nothing saved yet, the default list shown becomes the saved one that adding,
            // removing and dragging symbols then change.
            if (UnPwRepository.getSymbolIds().isEmpty() && mSymbols.isNotEmpty())
                SymbolsRepository.setSymbolsToSharedPref(mSymbols.joinToString("|") { it.id.toString() })

            // Symbols with open positions are appended after the saved ones when missing, so a
            // held type 1 symbol stays listed; they are not written into the saved id string.
            val symbolsForPositions = TradesRepository.symbolIdsForPositions()
            for (item in symbolsForPositions) {
                if (item.isNotEmpty()) {
                    val symbol = mAllSymbols.firstOrNull { Id -> Id.id == item.toInt() }
                    if (symbol != null && !mSymbols.contains(symbol)) {
                        symbol.isChecked = true
                        mSymbols.add(symbol)
                    }
                }
            }

            // add quotesLabel
            val quoteids: List<String> = mSymbols.map({ item -> item.id.toString() })
            // Registers the quotes label listener off the main thread, using the ids of the final
            // list with position symbols included.
            CoroutineScope(Dispatchers.IO).launch(
                block = {
                    AppManager.instance.setQuotesLabelListener(quoteids)
                }
            )

        } else {
            var symbolIds = ""
            try {
                // If pull throws IllegalArgumentException it is recorded and symbolIds stays
                // empty, giving an empty favourites list.
                symbolIds = ATraderApp.prefs.pull(AppManager.instance.loggedInUserId, "")
            } catch (e: IllegalArgumentException) {
                UtilsGeneral.firebaseRecordException(e)
            }

            val symbolIdsList = symbolIds.split("|").toMutableList() as ArrayList<String>
            if (symbolIds == "") symbolIdsList.clear()
            for (item in symbolIdsList) {
                // Unlike the other branch, empty entries are not skipped here, so every entry must
                // parse as an Int.
                val symbol = mAllSymbols.firstOrNull { Id -> Id.id == item.toInt() }
                if (symbol != null) {
                    symbol.isChecked = true
                    mSymbols.add(symbol)
                }
            }
        }
        // LiveData setValue must run on the main thread, as must update below.
        mSymbolList.value = mSymbols
    }

    override fun update(o: Observable?, arg: Any?) {
        for (symbol in mSymbols) {
            symbol.holdingLabel = setUpHoldingLabelNew(symbol.id)
        }
        if (!isEditing) mSymbolList.value = mSymbols
    }

    /**
     * Sums the profit/loss of the symbol's deals: no entry gives NO_HOLDING, an empty list sums to
     * zero and gives NO_CHANGE, and deals of -5.5 and 3 total -2.5, giving DEPRESSED.
     */
    fun setUpHoldingLabelNew(id: Int): QuotesLabelType {
        var totalPL = BigDecimal.valueOf(0)
        val list = AppManager.instance.quotesLabelList.get(id) ?: return QuotesLabelType.NO_HOLDING

        for (item in list) {
            totalPL = totalPL.add(item.profitLoss)
        }
        return if (totalPL.toDouble() > 0) QuotesLabelType.RAISED
            else if (totalPL.toDouble() < 0) QuotesLabelType.DEPRESSED
            else QuotesLabelType.NO_CHANGE
    }
}
