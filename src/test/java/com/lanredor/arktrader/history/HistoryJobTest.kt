/*
 * Drives the history screen of the demo account on a Robolectric host against the stub gateway.
 * trade() writes one row of each history type into the gateway's shared state under its lock, and
 * history() opens the screen. The helpers then press the period and filter popups and the mode
 * tabs, and read the list back row by row. Each check is computed from the same gateway rows the
 * screen shows, so totals are compared and not hard-coded. The period is set to "all" after
 * trading so that the new rows load.
 */
package com.lanredor.arktrader.history

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.HistoryKind
import com.lanredor.arktrader.stub.dbl
import com.lanredor.arktrader.stub.int
import com.lanredor.arktrader.stub.long
import com.lanredor.arktrader.stub.obj
import com.lanredor.arktrader.stub.str
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.custom.NavigationTabStrip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Locale.US

/** The trade history of the account, its periods, custom dates, type and symbol filters, modes and summary. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HistoryJobTest {
    /**
     * The demo account's id as a string; rows are matched with str("userId") against it, and the
     * dated test row stores it as a long.
     */
    private val account = "1002"

    /** Rows of each history type on the demo account: a closed deal, a cancelled entry order, an open deal with a cancelled SL/TP. */
    private fun trade() {
        // The gateway state is shared with the stub's request handling, so every change is made
        // while holding its monitor.
        val st = Gateway.state
        synchronized(st) {
            val a = st.account(account)!!; val eur = st.symbol(1)!!; val gold = st.symbol(532)!!
            val session = st.sessions.values.first { it.login.str("userName") == "demo" }
            // Opens and at once closes one lot of symbol 1 at its ask, which leaves both a
            // new-deal row and a close row.
            st.close(st.open(a, eur, 1, 1.0, st.ask(eur, a), ""), 1.0, "")
            // An entry order at price 0.5, cancelled at once through the last entry in
            // entryOrders, becomes a cancelled-entry history row.
            st.newEntry(session, obj("userId" to account, "symbolId" to 1, "orderType" to 1, "price" to 0.5, "amount" to 1.0))
            st.cancel(session, st.entryOrders, HistoryKind.ENTRY, st.entryOrders.last().long("orderId"))
            // A two-lot position on symbol 532 gets an SL/TP order with SL 1.0 and TP 0.0;
            // cancelling that order adds the SL/TP row.
            val p = st.open(a, gold, 1, 2.0, st.ask(gold, a), "")
            st.createSltp(session, obj("ticketId" to p.long("ticketID"), "SL" to 1.0, "TP" to 0.0))
            st.cancel(session, st.sltpOrders, HistoryKind.SLTP, st.sltpOrders.last().long("orderId"))
        }
    }

    /** Logs in and opens the history from the side menu, its first-visit intro tapped away. */
    private fun history(): MainActivity {
        val main = Host.login()
        // The wait is repeated after the drawer tap because the history screen can show its own
        // intro on a first visit.
        check(Host.waitUntil { Host.dismissIntro(main) })
        Host.drawerItem(main, main.getString(R.string.history))
        check(Host.waitUntil { Host.dismissIntro(main) })
        return main
    }

    private fun list(main: MainActivity) = main.findViewById<RecyclerView>(R.id.rv_history)!!

    /** Every row of the list, scrolled into view in turn; the last is the summary. */
    private fun rows(list: RecyclerView): List<View> = (0 until list.adapter!!.itemCount).map {
        // A RecyclerView binds only rows near the viewport, so each position is scrolled to and
        // the host idled before its holder is read; the !! fails for a row that is still unbound.
        list.scrollToPosition(it); Host.idle(); list.findViewHolderForAdapterPosition(it)!!.itemView
    }
    /**
     * A row without the view gives an empty string rather than null, so summary and data rows can
     * be read alike.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)?.text?.toString()?.trim() ?: ""
    /**
     * dropLast(1) removes the summary row, leaving the names of the history rows.
     */
    private fun names(main: MainActivity) = rows(list(main)).dropLast(1).map { it.text(R.id.tv_name) }

    private fun period(main: MainActivity, item: Int) {
        main.findViewById<View>(R.id.btn_history_period)!!.performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
        // The condition never holds, so waitUntil runs out its whole limit of 2 and gives the
        // reloaded list time to arrive.
        Host.waitUntil(2) { false }
    }

    private fun filter(main: MainActivity, item: Int) {
        main.findViewById<View>(R.id.btn_history_filter)!!.performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
        Host.idle()
    }

    private fun mode(main: MainActivity, index: Int) {
        val tabs = main.findViewById<NavigationTabStrip>(R.id.tab_mode)!!
        // The strip is treated as four equal tabs, and the tap lands in the middle of tab index;
        // for index 1 that is width/4 × 1.5, that is 37.5% across.
        Host.tap(tabs, tabs.width / 4f * (index + 0.5f), tabs.height / 2f)
        Host.waitUntil(1) { false }
    }

    /**
     * US locale, thousands grouping and two decimals: 1234.5 becomes "1,234.50", matching the
     * summary texts.
     */
    private fun money(v: Double) = String.format(US, "%,.2f", v)

    @Test
    fun listsEachTypeWithFiltersModesAndSummary() {
        val main = history()
        trade()
        period(main, R.id.item_history_all)
        val mine = Gateway.state.history.filter { it.str("userId") == account }
        // The list holds one row per gateway history row of the account plus the summary row at
        // its end.
        assertTrue(Host.waitUntil { list(main).adapter!!.itemCount == mine.size + 1 })
        val classic = names(main)
        // The labels keep the screen's spacing; the two spaces after the comma are part of the
        // expected text.
        for (row in listOf("EURUSD,  New Buy 1.00/1.00", "EURUSD,  Close Buy 1.00", "EURUSD,  Buy Limit 1.00 @0.50000",
                "Gold Gram,  New Buy 2.00/0.00", "Gold Gram,  SL/TP 2.00", "Deposit")) assertTrue(row, row in classic)
        val summary = rows(list(main)).last()
        // The summary profit is the sum of closeProfit over the close rows only.
        val closed = mine.filter { it.int("historyType") == HistoryKind.CLOSE }.sumOf { it.dbl("closeProfit") }
        assertEquals(money(closed), summary.text(R.id.tv_profit))
        assertEquals(money(mine.filter { it.str("type") == "Deposit" }.sumOf { it.dbl("amount") }), summary.text(R.id.tv_deposit))
        Host.screenshot(main, "history")

        // position mode: the closed deal as one position with its net result
        mode(main, 1)
        // In position mode the name has three spaces before "Buy", and its tv_tp view shows the
        // close price at five decimals.
        val position = rows(list(main)).first { it.text(R.id.tv_name) == "EURUSD,   Buy 1.00" }
        val result = mine.first { it.int("historyType") == HistoryKind.CLOSE && it.str("currencyName") == "EURUSD" }
        assertEquals(String.format(US, "%.5f", result.dbl("closePrice")), position.text(R.id.tv_tp))
        // deals mode: in and out of each deal
        mode(main, 3)
        assertTrue("EURUSD,  Sell (Out) 1.00" in names(main))
        mode(main, 0)

        // the type filter: money rows off
        filter(main, R.id.item_type)
        val types = ShadowAlertDialog.getLatestAlertDialog()
        // performItemClick toggles the fourth entry (index 3) of the type list; the assertions
        // after OK show it is the money type, whose rows vanish.
        types.listView.performItemClick(types.listView.getChildAt(3), 3, 3L)
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.waitUntil(1) { false }
        assertFalse("Deposit" in names(main))
        // The summary is computed from the filtered rows, so the deposit total falls to 0.00.
        assertEquals("0.00", rows(list(main)).last().text(R.id.tv_deposit))

        // the symbol filter: Gold Gram alone
        filter(main, R.id.item_script_filter)
        val symbols = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_script)!!
        Host.waitUntil(1) { false }
        (0 until symbols.childCount).map { symbols.getChildAt(it) as TextView }.first { it.text == "Gold Gram" }.performClick()
        Host.waitUntil(1) { false }
        // Every remaining name, cut at its first comma, must be Gold Gram.
        assertEquals(setOf("Gold Gram"), names(main).map { it.substringBefore(",") }.toSet())
    }

    @Test
    fun periodsAndCustomDatesBoundTheRows() {
        val main = history()
        // ENGLISH keeps the digits ASCII, so the string matches the gateway's "yyyy-MM-dd
        // HH:mm:ss" date text.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val old = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -4) }
        Gateway.state.let { st -> synchronized(st) {
            // One money row dated four days back at 10:00 is the only row the date bounds are
            // tested on.
            st.history.add(obj("id" to st.newId(), "historyType" to HistoryKind.MONEY, "type" to "Adjustment", "currencyName" to "",
                "amount" to 7.0, "openDate" to "", "dateTime" to day.format(old.time) + " 10:00:00", "comment" to "old", "userId" to account.toLong()))
        } }
        // Four days back lies outside the day period and inside the week period.
        period(main, R.id.item_history_day)
        assertFalse("Adjustment" in names(main))
        period(main, R.id.item_history_week)
        assertTrue(Host.waitUntil { "Adjustment" in names(main) })

        // custom dates: from five days back to three days back holds the old row alone
        period(main, R.id.item_history_custom)
        val dates = ShadowAlertDialog.getLatestAlertDialog()
        // The custom range runs from five to three days back, which brackets the row dated four
        // days back.
        for ((field, back) in listOf(R.id.et_start_date to -5, R.id.et_end_date to -3)) {
            dates.findViewById<View>(field)!!.performClick()
            // Tapping a date field opens a DatePickerDialog as the newest alert, set here to the
            // day that many days back.
            val picker = ShadowAlertDialog.getLatestAlertDialog() as DatePickerDialog
            val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, back) }
            picker.updateDate(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH])
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Host.idle()
        }
        dates.findViewById<View>(R.id.bOK)!!.performClick()
        assertTrue(Host.waitUntil { names(main).toSet() == setOf("Adjustment") })
        // The summary's adjustment total is the 7.0 amount of that single row.
        assertEquals("7.00", rows(list(main)).last().text(R.id.tv_adjustment))
    }
}
