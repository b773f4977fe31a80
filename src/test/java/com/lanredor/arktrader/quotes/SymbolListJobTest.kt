/*
 * Exercises the watch list on the main quotes screen. It adds a symbol through AddSymbolActivity,
 * marks two symbols as watched and toggles the filter, removes and drags rows in edit mode, and
 * picks the two sticky symbols by long-pressing their slots. Results are checked on screen and,
 * for list order, in the account's Realm record, whose symbolIds joins ids with bars. A fresh
 * launch then reads that record back.
 */
package com.lanredor.arktrader.quotes

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.view.AddSymbolActivity
import com.lanredor.arktrader.view.MainActivity
import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Add a symbol, remove and reorder (kept across a restart), the watch-list filter, the sticky symbols. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SymbolListJobTest {
    private fun quotes(main: MainActivity) = main.at<RecyclerView>(R.id.rv_symbols)

    private fun loggedIn(): MainActivity = Host.login().also { Screen.dismissIntro(it) }

    /** The stored watch list of the logged-in account, read from the app's Realm. */
    private fun storedIds(): String {
        val realm = Realm.open(ATraderApp.realmConfig)
        try {
            return realm.query<UnPwRealm>().find().first { it.name == "demo" }.symbolIds
        } finally {
            realm.close()
        }
    }

    private fun pick(screen: AddSymbolActivity, name: String) {
        val list = screen.at<RecyclerView>(R.id.rv_list)
        // An unconditional three-unit wait for the picker's list to load or change page before a
        // row is searched.
        Host.waitUntil(3) { false }
        // startsWith lets a row match even when its text goes on past the name.
        val row = Screen.rows(list).first { it.at<TextView>(android.R.id.text1).text.startsWith(name) }
        // On a group row the tap opens its symbols; on a symbol row it picks that symbol.
        Screen.tap(screen, row)
    }

    @Test
    fun addsASymbolFromItsGroup() {
        val main = loggedIn()
        val before = Screen.names(quotes(main))
        Screen.action(main, R.id.add_symbol)
        val picker = Host.follow(main) as AddSymbolActivity
        pick(picker, "Forex")
        pick(picker, "USDJPY")
        // USDJPY's id 3 must be appended to the stored list, so the string ends in |3.
        assertTrue(Host.waitUntil { storedIds().endsWith("|3") })
        // Two backs lead from the symbol page to the group page and on to the main screen, which
        // must be the same activity instance.
        assertEquals(main, Host.back(Host.back(picker)))
        // The shown list gains USDJPY at its end, matching the stored order.
        assertEquals(before + "USDJPY", Screen.names(quotes(main)))
    }

    @Test
    fun theWatchListFilterShowsTheWatchedSymbolsOnly() {
        val main = loggedIn()
        val list = quotes(main)
        val all = Screen.names(list)
        for (name in listOf("XAUUSD", "EURUSD")) {
            // A tap on the symbol name opens its menu dialog, and the dialog's watch-list entry
            // marks the symbol.
            Screen.tap(main, Screen.row(list, name)!!.at(R.id.tv_symbol))
            val popup = ShadowDialog.getLatestDialog() as Dialog
            popup.findViewById<View>(R.id.ll_watchlist)!!.performClick()
            Host.idle()
        }
        // The first press shows just the two marked symbols; the second restores the full list as
        // it was.
        Screen.action(main, R.id.favFilter)
        assertEquals(listOf("XAUUSD", "EURUSD"), Screen.names(list))
        Screen.action(main, R.id.favFilter)
        assertEquals(all, Screen.names(list))
    }

    @Test
    fun removesAndDragsSymbolsAndKeepsTheListOverARestart() {
        val main = loggedIn()
        val list = quotes(main)
        val shown = Screen.names(list).toMutableList()
        // Edit mode gives each row a check button that removes it and a sort handle to drag.
        Screen.action(main, R.id.edit)
        Screen.tap(main, Screen.row(list, "GBPUSD")!!.at(R.id.ib_check))
        shown.remove("GBPUSD")
        assertEquals(shown, Screen.names(list))
        // Dragging the first row's handle onto the third row moves it to index 2, so [a, b, c]
        // becomes [b, c, a]; the expected list is rearranged the same way.
        Screen.drag(main, Screen.rows(list)[0].at(R.id.img_sort), Screen.rows(list)[2])
        shown.add(2, shown.removeAt(0))
        Screen.action(main, R.id.done)
        Host.screenshot(main, "quotes-edited")
        assertEquals(shown, Screen.names(list))
        // Names are mapped to their gateway ids, and the store must hold them in the shown order
        // joined by bars, e.g. ids 1, 4 and 532 give 1|4|532.
        val ids = shown.map { name -> mapOf("EURUSD" to 1, "XAUUSD" to 4, "Gold Gram" to 532, "USDJPY" to 3)[name] }
        assertTrue(Host.waitUntil { storedIds() == ids.joinToString("|") })

        // A new launch starts from the app's entry activity; follow is repeated, for up to 30
        // units, until the flow lands on MainActivity.
        var again: android.app.Activity = Host.launch()
        assertTrue(Host.waitUntil(30) { again = Host.follow(again); again is MainActivity })
        assertEquals(shown, Screen.names(quotes(again as MainActivity)))
    }

    @Test
    fun pinsTwoStickySymbolsChosenInThePicker() {
        val main = loggedIn()
        // Long-pressing the first sticky slot opens the picker for that slot.
        main.at<View>(R.id.clAddScript1).performLongClick()
        var picker = Host.follow(main) as AddSymbolActivity
        pick(picker, "Metals")
        pick(picker, "Gold Gram")
        // Picking a symbol closes the picker and returns to the same main activity.
        assertEquals(main, Host.closed(picker))
        // the second by name: the picker's first page leaves out a group whose symbols are all watched
        main.at<View>(R.id.clAddScript2).performLongClick()
        picker = Host.follow(main) as AddSymbolActivity
        // Typing in the search field filters by name, so EURUSD can be reached even though its
        // group is not listed.
        picker.at<EditText>(androidx.appcompat.R.id.search_src_text).setText("EUR")
        pick(picker, "EURUSD")
        assertEquals(main, Host.closed(picker))
        Host.screenshot(main, "sticky")
        assertEquals("Gold Gram", Screen.text(main.window.decorView, R.id.tvScript1Name))
        assertEquals("EURUSD", Screen.text(main.window.decorView, R.id.tvScript2Name))
    }

    @Test
    fun aSearchThatMatchesNothingSaysNoSymbolWasFound() {
        val main = loggedIn()
        Screen.action(main, R.id.add_symbol)
        val picker = Host.follow(main) as AddSymbolActivity
        picker.at<EditText>(androidx.appcompat.R.id.search_src_text).setText("ZZZ")
        Host.idle()
        assertEquals("No symbol found.", picker.at<TextView>(R.id.tv_empty).takeIf { it.isShown }?.text.toString())
    }
}
