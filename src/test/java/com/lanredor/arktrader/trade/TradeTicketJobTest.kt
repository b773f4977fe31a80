/*
 * Drives the trade ticket (DoTradeActivity) under Robolectric on a fixed screen size and checks
 * what each submission leaves in the stub gateway's state. Each test starts from
 * TradeScreen.main(), reaches the ticket through the companion's ticket helper (or, for a close,
 * through a row of the deals list), fills the fields by view id and submits. The checks then read
 * Gateway.state inside synchronized(state), the lock Gateway.answer holds while a route changes
 * that state on its HTTP threads, so a list is never read halfway through an update. A refused
 * input is checked the other way round: the message shows, the ticket stays open and the count of
 * positions and entry orders does not change.
 */
package com.lanredor.arktrader.trade

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.dbl
import com.lanredor.arktrader.stub.int
import com.lanredor.arktrader.stub.long
import com.lanredor.arktrader.stub.str
import com.lanredor.arktrader.trade.TradeScreen.v
import com.lanredor.arktrader.view.DoTradeActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.fragment.ESoukFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The trade ticket from the quotes (market and entry orders with SL/TP, one or several accounts), its checks, and the prompt after a new deal. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TradeTicketJobTest {
    companion object {
        /** From the quotes: tap the symbol's row, then Trade in its menu. */
        fun ticket(main: MainActivity, symbol: String): DoTradeActivity {
            val list = main.findViewById<RecyclerView>(R.id.rv_symbols)!!
            // The quotes list fills after the screen shows, so the row is waited for first; the
            // first call below would throw NoSuchElementException if the symbol never appeared.
            assertTrue(Host.waitUntil { TradeScreen.rows(list).any { TradeScreen.text(it, R.id.tv_symbol) == symbol } })
            TradeScreen.tap(TradeScreen.rows(list).first { TradeScreen.text(it, R.id.tv_symbol) == symbol })
            TradeScreen.tap(TradeScreen.inDialog(R.id.ll_trade))
            // The cast throws ClassCastException if the activity that was started is not the
            // ticket.
            return TradeScreen.next(main) as DoTradeActivity
        }
    }

    @Test
    fun opensAMarketPositionWithSlAndTpForTwoAccounts() {
        val main = TradeScreen.main()
        val ticket = ticket(main, "EURUSD")
        // The amount 0.50 is what the posAmount == 0.5 filter below matches, so the two must
        // change together.
        ticket.v<EditText>(R.id.et_amount).setText("0.50")
        // A sell is checked below as posType 2 on every opened position; for a sell the stop loss
        // sits above the price and the take profit below it, hence SL 1.50000 and TP 0.50000.
        ticket.v<View>(R.id.rb_sell).performClick()
        ticket.v<View>(R.id.cb_sl).performClick()
        ticket.v<View>(R.id.cb_tp).performClick()
        ticket.v<EditText>(R.id.et_sl).setText("1.50000")
        ticket.v<EditText>(R.id.et_tp).setText("0.50000")
        ticket.v<View>(R.id.tv_accounts).performClick()
        // Idling first lets the picker dialog lay out its rows, so that they exist before every
        // one of them is clicked to choose all listed accounts.
        Host.idle()
        TradeScreen.rows(TradeScreen.inDialog(R.id.rv_users)).forEach { it.performClick() }
        TradeScreen.inDialog<View>(R.id.back_img).performClick()
        Host.screenshot(ticket, "trade-ticket")
        ticket.v<View>(R.id.b_submit).performClick()
        // The ticket finishing marks a submission the app accepted; only after that is the gateway
        // state read.
        assertTrue(Host.waitUntil { ticket.isFinishing })
        val state = Gateway.state
        // Currency id 1 with amount 0.5 picks out the positions this ticket opened, one per chosen
        // account.
        val opened = synchronized(state) { state.positions.filter { it.int("posCurrencyId") == 1 && it.dbl("posAmount") == 0.5 } }
        // Accounts 1001 and 1002 each got a position and no other account did; comparing sets
        // ignores order.
        assertEquals(setOf("1001", "1002"), opened.map { it.str("userId") }.toSet())
        opened.forEach { assertEquals(2, it.int("posType")) }
        // Each opened position must have an SL/TP order linked by posTicketID to its ticketID with
        // SL 1.5, two in all; the TP price is not checked.
        assertEquals(2, synchronized(state) { state.sltpOrders.count { o -> opened.any { it.str("ticketID") == o.str("posTicketID") } && o.dbl("orderSLPrice") == 1.5 } })
    }

    @Test
    fun placesAPendingOrderThatStaysPending() {
        val main = TradeScreen.main()
        val ticket = ticket(main, "GBPUSD")
        ticket.v<View>(R.id.rb_entry).performClick()
        ticket.v<Spinner>(R.id.spinner_order_type).setSelection(1) // sell limit
        ticket.v<EditText>(R.id.et_price).setText("1.90000")
        ticket.v<EditText>(R.id.et_amount).setText("0.30")
        ticket.v<View>(R.id.b_submit).performClick()
        assertTrue(Host.waitUntil { ticket.isFinishing })
        // With a condition that never holds, this call only lets time pass so that price ticks can
        // arrive; an order filled in that span would have left entryOrders, and single below would
        // throw.
        Host.waitUntil(3) { false }
        val state = Gateway.state
        // single both finds the order and requires that the logged-in user has exactly one entry
        // order on currency id 2.
        val order = synchronized(state) { state.entryOrders.single { it.int("orderCurrencyId") == 2 && it.str("userId") == AppManager.instance.loggedInUserId } }
        assertEquals(3, order.int("orderType"))
        assertEquals(1.9, order.dbl("orderPrice"), 1e-9)
        assertEquals(0.3, order.dbl("orderAmount"), 1e-9)
    }

    @Test
    fun aWrongAmountOrPriceIsRefusedOnTheTicket() {
        val main = TradeScreen.main()
        val ticket = ticket(main, "XAUUSD")
        // Positions plus entry orders across all users, counted before either refused submission
        // and compared at the end to show neither reached the gateway.
        val before = synchronized(Gateway.state) { Gateway.state.positions.size + Gateway.state.entryOrders.size }
        ticket.v<EditText>(R.id.et_amount).setText("0")
        ticket.v<View>(R.id.b_submit).performClick()
        assertTrue(TradeScreen.waitMessage(ticket.getString(R.string.do_trade_amount)))
        // The first message is answered so that the next submit can show its own.
        TradeScreen.answer()
        // In entry mode a valid amount of 1 with an empty price leaves only the price check to
        // fail.
        ticket.v<View>(R.id.rb_entry).performClick()
        ticket.v<EditText>(R.id.et_amount).setText("1")
        ticket.v<EditText>(R.id.et_price).setText("")
        ticket.v<View>(R.id.b_submit).performClick()
        assertTrue(TradeScreen.waitMessage(ticket.getString(R.string.do_trade_price)))
        assertFalse(ticket.isFinishing)
        assertEquals(before, synchronized(Gateway.state) { Gateway.state.positions.size + Gateway.state.entryOrders.size })
    }

    @Test
    fun aNewDealOffersToCollectItInTheSouk() {
        val main = TradeScreen.main()
        val ticket = ticket(main, "Gold Gram")
        ticket.v<EditText>(R.id.et_amount).setText("2")
        ticket.v<View>(R.id.b_submit).performClick()
        assertTrue(Host.waitUntil { ticket.isFinishing })
        assertTrue("no after-trade prompt", TradeScreen.waitMessage("Gold Gram"))
        Host.screenshot(main, "after-trade-prompt")
        // Answering the prompt must bring the main screen to a visible ESoukFragment.
        TradeScreen.answer()
        assertTrue(Host.waitUntil { main.supportFragmentManager.fragments.any { it is ESoukFragment && it.isVisible } })
    }

    @Test
    fun thePromptAfterAPartCloseNamesTheAmountAndPriceClosed() {
        val main = TradeScreen.main()
        val state = Gateway.state
        // The position is opened straight in the gateway state under its lock, bypassing the
        // ticket: 2.0 of symbol 532 at its bid for the logged-in user's account, so closing 1
        // below is a part close.
        val p = synchronized(state) { state.open(state.account(AppManager.instance.loggedInUserId)!!, state.symbol(532)!!, 1, 2.0, state.bid(state.symbol(532)!!), "dealer") }
        main.findViewById<BottomNavigationView>(R.id.bottom_nav)!!.selectedItemId = R.id.item_deals
        // rv_deals is looked up inside the wait with ?. because the deals tab's list is not there
        // until the tab shows.
        assertTrue(Host.waitUntil { main.findViewById<RecyclerView>(R.id.rv_deals)?.isShown == true })
        val list = main.findViewById<RecyclerView>(R.id.rv_deals)!!
        fun row() = TradeScreen.rows(list).firstOrNull { TradeScreen.text(it, R.id.tv_ticket) == p.long("ticketID").toString() }
        assertTrue(Host.waitUntil { row() != null })
        // the price the position closes at, as its row shows it: "<open> ⇢ <now>", or as the app's feed holds it meanwhile
        fun price() = TradeScreen.text(row()!!, R.id.tv_price).substringAfter("⇢ ")
        val before = price()
        row()!!.performClick()
        TradeScreen.inDialog<View>(R.id.ll_close).performClick()
        val ticket = TradeScreen.next(main) as DoTradeActivity
        // Closing 1 of the position's 2.0 makes a part close, which the message shows as 1.00.
        ticket.v<EditText>(R.id.et_amount).setText("1")
        ticket.v<View>(R.id.b_submit).performClick()
        assertTrue(TradeScreen.message(), TradeScreen.waitMessage("A deal of 1.00 Gold Gram was closed at "))
        // The bid for 532 held in JedisClient's symbol map, formatted the way the app formats
        // prices.
        val held = AppManager.instance.formatPrice(JedisClient.mSymbolsHash["532"]!!.bid)
        // The price moves between the close and the message, so the message passes if it names the
        // row's price from before, the row's price now, or the held bid, each followed by a full
        // stop.
        assertTrue(TradeScreen.message(), setOf(before, price(), held).any { TradeScreen.message().contains("closed at $it.") })
    }
}
