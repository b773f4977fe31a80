/*
 * Robolectric tests of the deals tab. The stub Gateway's state is changed directly, by opening
 * positions as "dealer" and adding entry orders, and the app's rows, menus and tickets are then
 * driven to act on them. deals() must run first in each test: it logs in, opens the positions,
 * switches the bottom bar to Deals and sets the main and list fields that every other helper
 * reads. Rows are matched to gateway objects by ticket or order id. Outcomes are checked in the
 * gateway's state, and every read of it takes the same lock the setup uses.
 */
package com.lanredor.arktrader.trade

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.dbl
import com.lanredor.arktrader.stub.int
import com.lanredor.arktrader.stub.long
import com.lanredor.arktrader.stub.obj
import com.lanredor.arktrader.trade.TradeScreen.v
import com.lanredor.arktrader.view.DoTradeActivity
import com.lanredor.arktrader.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The deals list (positions and orders, live P/L) and what its menus do to them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DealsJobTest {
    /**
     * A getter, so each read goes to Gateway.state as it is at that moment.
     */
    private val state get() = Gateway.state
    private lateinit var main: MainActivity
    private lateinit var list: RecyclerView

    /** Logs in, lets the dealer open [deals] (symbol id, side, amount) on the account, and opens the deals tab. */
    private fun deals(vararg deals: Triple<Int, Int, Double>): List<JsonObject> {
        main = TradeScreen.main()
        val account = state.account(AppManager.instance.loggedInUserId)!!
        // Holds the lock on the state while opening each position at its symbol's bid;
        // state.symbol(...)!! throws for an unknown id. The objects come back in the order of the
        // triples, which the tests rely on when they destructure them.
        val opened = synchronized(state) { deals.map { (symbol, side, amount) -> state.open(account, state.symbol(symbol)!!, side, amount, state.bid(state.symbol(symbol)!!), "dealer") } }
        // the bottom bar's Deals item, as a tap selects it
        main.findViewById<BottomNavigationView>(R.id.bottom_nav)!!.selectedItemId = R.id.item_deals
        assertTrue(Host.waitUntil { main.findViewById<RecyclerView>(R.id.rv_deals)?.isShown == true })
        list = main.findViewById(R.id.rv_deals)!!
        // A position counts as listed once some attached row shows its ticket number.
        assertTrue(Host.waitUntil { opened.all { row(it) != null } })
        return opened
    }

    private fun ticket(p: JsonObject) = p.long("ticketID").toString()
    /**
     * Null when no attached row shows this ticket.
     */
    private fun row(p: JsonObject): View? = TradeScreen.rows(list).firstOrNull { TradeScreen.text(it, R.id.tv_ticket) == ticket(p) }
    /**
     * Asks the gateway, not the screen: true while a position with the same ticketID is still
     * held.
     */
    private fun open(p: JsonObject) = synchronized(state) { state.positions.any { it.long("ticketID") == p.long("ticketID") } }

    /** Taps [p]'s row and then [item] of its menu. */
    private fun menu(p: JsonObject, item: Int) {
        row(p)!!.performClick()
        TradeScreen.inDialog<View>(item).performClick()
        Host.idle()
    }

    /** The close button of the positions' header. */
    private fun closeHeader() = TradeScreen.rows(list).first { it.findViewById<View>(R.id.tv_close) != null }.findViewById<View>(R.id.tv_close)!!.performClick()

    // Each test trades symbols of its own: the gateway's state lives as long as the JVM.
    @Test
    fun listsPositionsAndOrdersWithLiveProfit() {
        val (p) = deals(Triple(1, 1, 0.1))
        // Adds a pending entry order (type 1, price 0.9, amount 0.2) through the last session, and
        // takes the newest entry order as the one just made.
        val order = synchronized(state) { state.newEntry(state.sessions.values.last(), obj("userId" to AppManager.instance.loggedInUserId,
            "symbolId" to 1, "orderType" to 1, "price" to 0.9, "amount" to 0.2)); state.entryOrders.last() }
        assertTrue(Host.waitUntil { TradeScreen.rows(list).any { TradeScreen.text(it, R.id.tv_ticket) == order.long("orderId").toString() } })
        // the P/L of the position at the quoted price (prices here are the feed's)
        assertTrue(Host.waitUntil { TradeScreen.text(row(p)!!, R.id.tv_pl).any { it.isDigit() } })
        // Symbol id 1 is shown under the EURUSD name.
        assertTrue(TradeScreen.text(row(p)!!, R.id.tv_name).startsWith("EURUSD"))
        Host.screenshot(main, "deals")
    }

    @Test
    fun closesOnePositionThenCheckedOnes() {
        // a buys 0.4 and b sells 0.3 of symbol 2, and c buys 0.2 of symbol 1.
        val (a, b, c) = deals(Triple(2, 1, 0.4), Triple(2, 2, 0.3), Triple(1, 1, 0.2))
        menu(a, R.id.ll_close)
        val ticket = TradeScreen.next(main) as DoTradeActivity
        ticket.v<View>(R.id.b_submit).performClick()
        assertTrue(Host.waitUntil { !open(a) })
        // the prompt after a close: trade more opens a new ticket of the symbol
        assertTrue(TradeScreen.waitMessage("GBPUSD"))
        // The positive button is the trade-more answer, which opens a fresh ticket.
        TradeScreen.answer()
        val more = TradeScreen.next(main) as DoTradeActivity
        assertEquals("GBPUSD", TradeScreen.text(more.window.decorView, R.id.tv_symbol))
        // Finished so the deals screen is on top again for the checkbox taps.
        more.finish()
        listOf(b, c).forEach { row(it)!!.findViewById<CheckBox>(R.id.cb_position)!!.performClick() }
        closeHeader()
        // After the confirmation, this closes every checked position at once, here b and c.
        TradeScreen.inDialog<View>(R.id.ll_closeCheckedPosition).performClick()
        TradeScreen.answer()
        assertTrue(Host.waitUntil { !open(b) && !open(c) })
    }

    @Test
    fun closesByHedgeAndClosesAllByHedge() {
        // Symbol 532 gets a buy of 1.0 and a sell of 0.4; symbol 4 gets a buy and a sell of 0.1
        // each.
        val (buy, sell, buy2, sell2) = deals(Triple(532, 1, 1.0), Triple(532, 2, 0.4), Triple(4, 1, 0.1), Triple(4, 2, 0.1))
        menu(buy, R.id.ll_closeHedge)
        val ticket = TradeScreen.next(main) as DoTradeActivity
        // Hedges 0.4 of the buy against the sell, which closes the whole sell of 0.4.
        ticket.v<EditText>(R.id.et_amount).setText("0.4")
        ticket.v<View>(R.id.b_submit).performClick()
        assertTrue(Host.waitUntil { !open(sell) })
        // 1.0 − 0.4 leaves 0.6 of the buy open.
        assertEquals(0.6, synchronized(state) { state.remaining(buy) }, 1e-9)
        menu(buy2, R.id.ll_closeAll)
        TradeScreen.answer()
        // The dialog's message, if any, becomes the failure text, to show why the close did not
        // happen.
        assertTrue(TradeScreen.message(), Host.waitUntil { !open(buy2) && !open(sell2) })
    }

    @Test
    fun setsSlTpAndChangesCancelsAndExecutesPendingOrders() {
        val (p) = deals(Triple(1, 1, 0.5))
        menu(p, R.id.ll_manage)
        var ticket = TradeScreen.next(main) as DoTradeActivity
        ticket.v<View>(R.id.cb_sl).performClick()
        // The SL price typed with five decimals must reach the gateway as 0.5.
        ticket.v<EditText>(R.id.et_sl).setText("0.50000")
        ticket.v<View>(R.id.b_submit).performClick()
        assertTrue(Host.waitUntil { synchronized(state) { state.sltpOrders.any { it.long("posTicketID") == p.long("ticketID") && it.dbl("orderSLPrice") == 0.5 } } })

        val user = AppManager.instance.loggedInUserId
        val session = state.sessions.values.last()
        val orders = synchronized(state) {
            // Three pending orders of symbol 2, amount 0.1, at 0.8, 0.7 and 0.6; after each
            // newEntry, the last entry order is taken as its result.
            listOf(0.8, 0.7, 0.6).map { state.newEntry(session, obj("userId" to user, "symbolId" to 2, "orderType" to 1, "price" to it, "amount" to 0.1)); state.entryOrders.last() }
        }
        // The order at 0.8 is modified, the one at 0.7 cancelled and the one at 0.6 sent to
        // market.
        val (modify, cancel, market) = orders
        fun orderRow(o: JsonObject) = TradeScreen.rows(list).firstOrNull { TradeScreen.text(it, R.id.tv_ticket) == o.long("orderId").toString() }
        assertTrue(Host.waitUntil { orders.all { orderRow(it) != null } })

        orderRow(modify)!!.performClick()
        TradeScreen.inDialog<View>(R.id.ll_modify).performClick()
        ticket = TradeScreen.next(main) as DoTradeActivity
        ticket.v<EditText>(R.id.et_price).setText("0.85000")
        ticket.v<View>(R.id.b_submit).performClick()
        // Reads the same JsonObject kept from before, so this holds only if the gateway updates
        // that order in place.
        assertTrue(Host.waitUntil { synchronized(state) { modify.dbl("orderPrice") == 0.85 } })

        orderRow(cancel)!!.performClick()
        TradeScreen.inDialog<View>(R.id.ll_cancel).performClick()
        TradeScreen.answer()
        // Compared by identity: the cancelled object itself must be gone from the entry orders.
        assertTrue(Host.waitUntil { synchronized(state) { state.entryOrders.none { it === cancel } } })

        val positions = synchronized(state) { state.positions.size }
        orderRow(market)!!.performClick()
        TradeScreen.inDialog<View>(R.id.ll_goMarket).performClick()
        TradeScreen.answer()
        // Going to market must both remove the order and add exactly one position.
        assertTrue(Host.waitUntil { synchronized(state) { state.entryOrders.none { it === market } && state.positions.size == positions + 1 } })
        // The new position must carry a nonzero symbol id.
        assertNotEquals(0, synchronized(state) { state.positions.last().int("posCurrencyId") })
    }

    @Test
    fun hedgesAndDuplicatesCheckedPositions() {
        val (p) = deals(Triple(2, 1, 0.1))
        // Counts all 0.1 positions of symbol 2 on one side, whoever holds them, so the test
        // compares against counts taken before acting.
        fun same(side: Int) = synchronized(state) { state.positions.count { it.int("posCurrencyId") == 2 && it.int("posType") == side && it.dbl("posAmount") == 0.1 } }
        val buys = same(1); val sells = same(2)
        row(p)!!.findViewById<CheckBox>(R.id.cb_position)!!.performClick()
        closeHeader()
        TradeScreen.inDialog<View>(R.id.ll_hedgeCheckedPositions).performClick()
        TradeScreen.answer()
        assertTrue(Host.waitUntil { same(2) == sells + 1 })
        // Waits for p's row again before ticking it a second time.
        assertTrue(Host.waitUntil { row(p) != null })
        // Taps only when the box is unchecked, since a tap toggles it and would otherwise clear
        // it.
        row(p)!!.findViewById<CheckBox>(R.id.cb_position)!!.apply { if (!isChecked) performClick() }
        closeHeader()
        TradeScreen.inDialog<View>(R.id.ll_duplicateCheckedPositions).performClick()
        TradeScreen.answer()
        // Duplicating the checked buy adds one more buy of the same size.
        assertTrue(TradeScreen.message(), Host.waitUntil { same(1) == buys + 1 })
    }
}
