/*
 * Drives a drill-down picker over the symbol tree from SymbolsRepository, where currencyTypeId 2
 * marks a group and 1 a selectable symbol. setupInit publishes the first page, a group click
 * builds the next page and onBackPressed returns to the previous one. Each built page is kept as a
 * snapshot in mSymbolsListMap under page_count, while mList carries whatever page or search result
 * is shown. The flags read by setBundle choose the mode: picking one symbol to store for script1
 * or script2, or adding symbols to the stored id list.
 */
package com.lanredor.arktrader.view.viewmodel

import android.app.Application
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.interfaces.GroupItemClickListener
import com.lanredor.arktrader.utils.UtilsGeneral
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class AddSymbolViewModel(private val app: Application) : AndroidViewModel(app),
    GroupItemClickListener {
    private var mList: MutableLiveData<List<Symbol>> = MutableLiveData()
    /**
     * Shared source for every page, check and search; page builders set isChecked on its group
     * entries, and a symbol added in normal mode is marked checked here.
     */
    private val mAllSymbols: ArrayList<Symbol> = SymbolsRepository.getSymbolsList()

    //Constants
    val ALL_SCRIPT_ID = 1

    /**
     * Depth of the page being shown and the key into mSymbolsListMap; each opened group adds one
     * and onBackPressed subtracts one.
     */
    var page_count = 0
    var symbolList = ArrayList<Symbol>()
    /**
     * Page snapshots by page index, letting back navigation and an empty search restore a page
     * without recomputing it.
     */
    var mSymbolsListMap = hashMapOf<Int, ArrayList<Symbol>>()

    var isAddScript1 = false
    var isAddScript2 = false
    private val isScriptSaved = MutableLiveData<Boolean>()

    fun getSymbolList(): MutableLiveData<List<Symbol>> {
        return mList
    }

    init {
        mList.value = emptyList()
    }

    /**
     * A symbol qualifies if its parentId matches no id in the list or equals ALL_SCRIPT_ID, it is
     * not the ALL_SCRIPT_ID entry and isEmptyGroup finds something to offer in it. symbolList is
     * not cleared first, so the contains check stops a repeated call from adding duplicates.
     */
    fun setupInit() {
        for (symbol in mAllSymbols) {
            //Here checking that the Parent Id is a valid parent OR it is directly added as All Currencies
            if (!isEmptyGroup(symbol) && (!containsParentId(
                    mAllSymbols,
                    symbol.parentId,
                ) || symbol.parentId == ALL_SCRIPT_ID)
                && !symbolList.contains(symbol)
                && symbol.id != ALL_SCRIPT_ID) {
                symbolList.add(symbol)
            }
        }
        val currentList = ArrayList<Symbol>()
        currentList.addAll(symbolList)
        mSymbolsListMap[page_count] = currentList
        mList.value = symbolList
    }

    private fun containsParentId(list: ArrayList<Symbol>, checkId: Int): Boolean {
        var contains = false
        for (symbol in list) {
            if (symbol.id == checkId) {
                contains = true
                break
            }
        }
        return contains
    }

    /**
     * Returns false when something can still be offered: an unchecked leaf itself, or a group with
     * an unchecked direct child leaf or a nested group that recursively returns false; checked
     * leaves and groups without such children give true. Example: group 5 holds checked leaf 7 and
     * group 9, which holds unchecked leaf 11; isEmptyGroup(9) is false, so group 5 is false and
     * gets listed. An exception is reported and yields false, so the entry is shown.
     */
    private fun isEmptyGroup(symbol: Symbol): Boolean {
        var result = true
        try {
            val parentId = symbol.id
            val currencyTypeId = symbol.currencyTypeId

            if (currencyTypeId == 1 && !symbol.isChecked) {
                return false
            }

            for (s in mAllSymbols) {
                val typeId = s.currencyTypeId
                // The parentId != s.id check skips an entry naming itself as parent, which would
                // otherwise recurse on itself.
                if (parentId == s.parentId && parentId != s.id) {
                    if (typeId == 1 && !s.isChecked) {
                        result = false
                        break
                    }
                    if (typeId == 2) {
                        result = isEmptyGroup(s)

                        if (!result)
                            break
                    }
                }
            }
        } catch (ex: Exception) {
            result = false
            Log.e("ERROR::", "error==" + ex.message)
            UtilsGeneral.firebaseRecordException(ex)
        }
        return result
    }

    //When User Click On Any Group
    private fun setGroupSymbols(parentID: Int) {
        // Lists the direct children of parentID that are unchecked leaves or non-empty groups;
        // every group is first marked checked, so any group isEmptyGroup lets through is added.
        symbolList.clear()
        page_count++
        for (symbol in mAllSymbols) {
            if (symbol.currencyTypeId == 2) {
                symbol.isChecked = true //Initially all groups are checked
            }
            if (symbol.id != parentID) {
                if (symbol.parentId == parentID && !symbolList.contains(symbol) && !isEmptyGroup(
                        symbol,
                    )) {
                    if (symbol.currencyTypeId == 1 && !symbol.isChecked) {
                        symbolList.add(symbol)
                    }
                    if (symbol.currencyTypeId == 2 && symbol.isChecked && !symbolList.contains(
                            symbol,
                        ))
                        symbolList.add(symbol)
                }
            }
        }
        val currentList = ArrayList<Symbol>()
        currentList.addAll(symbolList)
        mSymbolsListMap[page_count] = currentList
        mList.value = currentList
    }

    /**
     * An empty query republishes the current page's snapshot. Otherwise every symbol, not just the
     * current page, is matched by case-insensitive name among leaves; normal mode leaves out
     * checked leaves, script mode keeps them. Searching changes neither page_count nor
     * mSymbolsListMap.
     */
    fun filterSymbols(query: String) {
        symbolList.clear()
        if (query.isEmpty()) {
            mList.value = mSymbolsListMap[page_count]
        } else {
            symbolList =
                mAllSymbols.filterTo(ArrayList()) { it ->
                    val isItemListed =
                        if (isAddScript1 || isAddScript2)
                            it.name.lowercase()
                                .contains(query.lowercase()) && it.currencyTypeId == 1
                        else
                            it.name.lowercase()
                                .contains(query.lowercase()) && it.currencyTypeId == 1 && !it.isChecked
                    isItemListed
                }

            for (symbol in mAllSymbols) {
            }
            mList.value = symbolList
        }
    }

    /**
     * Expects a snapshot at the new index, as !! throws otherwise; below 0 an empty list is shown
     * and page_count stays negative.
     */
    fun onBackPressed() {
        symbolList.clear()
        page_count--
        mList.value = if (page_count >= 0) mSymbolsListMap[page_count]!! else ArrayList()
    }

    /**
     * In script mode a leaf is stored as the script1 choice when isAddScript1 is set, else as
     * script2, and isScriptSaved fires. In normal mode a leaf is marked checked, appended to the
     * stored id string and confirmed with a toast.
     */
    override fun onCellClickListener(symbol: Symbol) {
        if (isAddScript1 || isAddScript2) {
            if (symbol.currencyTypeId == 2) {
                addScriptFlow(symbol.id)
            } else {
                saveScript(if (isAddScript1) "script1" else "script2", symbol)
                isScriptSaved.value = true
            }
        } else {
            if (symbol.currencyTypeId == 2) {
                setGroupSymbols(symbol.id)
            } else {
                symbol.isChecked = true
                // Pipe-separated append: stored 3|4 and id 12 give 3|4|12.
                val symbolId = UnPwRepository.getSymbolIds() + "|" + symbol.id
                // The database write is not awaited, so the toast and list update follow at once.
                CoroutineScope(Dispatchers.IO).launch {
                    async {
                        UnPwRepository.setSymbolsIdsToDb(symbolId)
                    }
                }
                Toast.makeText(
                    ATraderApp.appContext,
                    ATraderApp.appContext.getString(R.string.script_added),
                    Toast.LENGTH_SHORT,
                ).show()
            }
            // Removes the clicked symbol from a copy of the shown list; after a group click that
            // list is the new page, which never holds the group itself.
            symbolList = ArrayList(mList.value ?: emptyList())
            symbolList.remove(symbol)
            mList.value = symbolList
        }
    }

    /**
     * Script-mode page: every direct child leaf of parentID, checked or not, plus the child groups
     * isEmptyGroupNew does not treat as empty.
     */
    private fun addScriptFlow(parentID: Int) {
        symbolList.clear()
        page_count++
        for (symbol in mAllSymbols) {
            if (symbol.currencyTypeId == 2) {
                symbol.isChecked = true //Initially all groups are checked
            }
            if (symbol.id != parentID) {
                if (symbol.parentId == parentID && !isEmptyGroupNew(
                        symbol,
                    )) {
                    symbolList.add(symbol)
                }
            }
        }
        val currentList = ArrayList<Symbol>()
        currentList.addAll(symbolList)
        mSymbolsListMap[page_count] = currentList
        mList.value = currentList
    }

    /**
     * Like isEmptyGroup, except a leaf passed in directly always counts as non-empty; nested
     * groups are still judged by isEmptyGroup.
     */
    private fun isEmptyGroupNew(symbol: Symbol): Boolean {
        var result = true
        try {
            val parentId = symbol.id
            val currencyTypeId = symbol.currencyTypeId

            if (currencyTypeId == 1) {
                return false
            }

            for (s in mAllSymbols) {
                val typeId = s.currencyTypeId
                if (parentId == s.parentId && parentId != s.id) {
                    if (typeId == 1 && !s.isChecked) {
                        result = false
                        break
                    }
                    if (typeId == 2) {
                        result = isEmptyGroup(s)

                        if (!result)
                            break
                    }
                }
            }
        } catch (ex: Exception) {
            result = false
            UtilsGeneral.firebaseRecordException(ex)
            Log.e("ERROR::", "error==" + ex.message)
        }
        return result
    }

    /**
     * A null bundle or missing key leaves both flags false, which selects normal mode.
     */
    fun setBundle(arguments: Bundle?) {
        isAddScript1 = arguments?.getBoolean("script1", false) ?: false
        isAddScript2 = arguments?.getBoolean("script2", false) ?: false
    }

    /**
     * The key joins the mode name with the logged-in user id, so each user keeps separate choices.
     */
    private fun saveScript(prefKey: String, symbol: Symbol) {
        ATraderApp.prefs.push(prefKey+AppManager.getInstance().loggedInUserId,symbol.id.toString())
    }

    /**
     * Looks up the id stored for the current mode (script2 whenever isAddScript1 is false) and
     * returns the first symbol whose id as text equals it, or null if nothing is stored or
     * matches.
     */
    fun getSavedScript(): Symbol? {
        val prefKey = if (isAddScript1) "script1" else "script2"
        if (ATraderApp.prefs.exists(prefKey+AppManager.getInstance().loggedInUserId)) {
            val symbolId = ATraderApp.prefs.pull(prefKey+AppManager.getInstance().loggedInUserId, "")
            if (symbolId.isNotEmpty()) {
                for (o in mAllSymbols) {
                    if (o.id.toString() == symbolId) {
                        return o
                    }
                }
            }
        }
        return null
    }

    fun getIsScriptSaved(): MutableLiveData<Boolean> {
        return isScriptSaved
    }
}
