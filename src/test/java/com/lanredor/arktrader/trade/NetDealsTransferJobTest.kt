/*
 * Drives the main screen under Robolectric against the stub Gateway, then checks what the stub
 * recorded for trades and balances. Each test gets the main screen from TradeScreen and seeds
 * positions straight into Gateway.state under its lock. It then acts through views and dialogs,
 * and polls with Host.waitUntil until the stub's amounts or the shown rows match. The xau helpers
 * read remaining amounts from the stub, so the assertions check the server side, not only the
 * screen. Transfers go to the other account of the last session's login.
 */
package com.lanredor.arktrader.trade

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.login.logOut
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.dbl
import com.lanredor.arktrader.stub.int
import com.lanredor.arktrader.stub.long
import com.lanredor.arktrader.stub.str
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.fragment.TransferMoneyFragment
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Net deals per symbol (view, close part) and money transfers between the user's own accounts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NetDealsTransferJobTest {
    /**
     * A getter, so each use reads Gateway.state as it is at that moment rather than the reference
     * held when the test instance was built.
     */
    private val state get() = Gateway.state

    /**
     * Sums the remaining amount of every position of userId on currency 4 (XAUUSD), buys and sells
     * together, so the sum comes from one consistent view of the positions.
     */
    private fun xau(userId: String) = synchronized(state) { state.positions.filter { it.str("userId") == userId && it.int("posCurrencyId") == 4 }.sumOf { state.remaining(it) } }

    @Test
    fun showsANetDealAndClosesPartOfIt() {
        val main = TradeScreen.main()
        val me = AppManager.instance.loggedInUserId
        val account = state.account(me)!!
        // Two buys of 0.1 at the current bid; side 1 is a buy, per the xau overload's comment. Net
        // deals should merge them into one row of 0.20.
        synchronized(state) { repeat(2) { state.open(account, state.symbol(4)!!, 1, 0.1, state.bid(state.symbol(4)!!), "dealer") } }
        main.findViewById<BottomNavigationView>(R.id.bottom_nav)!!.selectedItemId = R.id.item_net_deals
        assertTrue(Host.waitUntil { main.findViewById<RecyclerView>(R.id.rv_netDeals)?.isShown == true })
        val list = main.findViewById<RecyclerView>(R.id.rv_netDeals)!!
        fun row() = TradeScreen.rows(list).firstOrNull { TradeScreen.text(it, R.id.tv_name).startsWith("XAUUSD") }
        // The row is found by its name prefix. Waiting for "0.20" shows both buys are summed in,
        // provided the account held no other XAUUSD.
        assertTrue(Host.waitUntil { row() != null && TradeScreen.text(row()!!, R.id.tv_name).contains("0.20") })
        Host.screenshot(main, "net-deals")

        TradeScreen.tap(row()!!)
        // The close flow: pick close in the row's dialog, enter 0.10, confirm, then answer the
        // confirmation prompt.
        TradeScreen.inDialog<View>(R.id.ll_close).performClick()
        TradeScreen.inDialog<EditText>(R.id.et_amount).setText("0.10")
        TradeScreen.inDialog<View>(R.id.b_close).performClick()
        TradeScreen.answer()
        // 0.2 held minus 0.1 closed leaves 0.1 in the stub.
        assertTrue(Host.waitUntil { Math.abs(xau(me) - 0.1) < 1e-9 })
        // the prompt after a close: no more trading now
        assertTrue(TradeScreen.waitMessage("XAUUSD"))
        // android.R.id.button2 is the dialog's negative button, which declines the offer.
        TradeScreen.answer(android.R.id.button2)

        // The same row then drops to the remaining 0.10.
        assertTrue(Host.waitUntil { row() != null && TradeScreen.text(row()!!, R.id.tv_name).contains("0.10") })
    }

    @Test
    fun netDealsStopFollowingThePricesWithTheirScreen() {
        val main = TradeScreen.main()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav)!!.selectedItemId = R.id.item_net_deals
        assertTrue(Host.waitUntil { main.findViewById<RecyclerView>(R.id.rv_netDeals)?.isShown == true })
        // Logging out and waiting for the activity to close must release every feed observer. Any
        // count above zero means something still holds on.
        logOut(main)
        Host.closed(main)
        // every screen that followed the feed has let go of it, the net deals' view model too
        assertEquals(0, JedisClient.countObservers())
    }

    @Test
    fun transfersMoneyToTheUsersOtherAccount() {
        val main = TradeScreen.main()
        val me = AppManager.instance.loggedInUserId
        main.binding.root.open()
        // The condition is always false, so this waits out the full timeout while the drawer
        // opened above settles.
        Host.waitUntil(2) { false }
        val slider = main.findViewById<MaterialDrawerSliderView>(R.id.slider)!!
        // Finds the transfer entry by the identifier of its adapter item at the row's position,
        // not by its text.
        val item = TradeScreen.rows(slider.recyclerView).first { slider.adapter.getItem(slider.recyclerView.getChildAdapterPosition(it))?.identifier == Constants.NAV_ID_TRANSFER.toLong() }
        item.performClick()
        assertTrue(Host.waitUntil { main.supportFragmentManager.fragments.any { it is TransferMoneyFragment && it.isVisible } })
        // The receiver is the first account of the last session's login whose id differs from the
        // logged-in user.
        val other = state.accountsOf(state.sessions.values.last().login).first { it.str("id") != me }
        val before = synchronized(state) { other.dbl("balance") }
        // a receiver number too long to be an account id asks for the receiver again
        main.findViewById<EditText>(R.id.et_receiver)!!.setText("99999999999999999999")
        main.findViewById<EditText>(R.id.etAmount)!!.setText("100")
        main.findViewById<View>(R.id.bSubmit)!!.performClick()
        assertTrue(TradeScreen.waitMessage("Please enter the receiver"))
        TradeScreen.answer()
        // After the prompt is answered, submit must be usable again for the next attempt.
        assertTrue(main.findViewById<View>(R.id.bSubmit)!!.isEnabled)
        main.findViewById<EditText>(R.id.et_receiver)!!.setText(other.str("id"))
        main.findViewById<EditText>(R.id.etAmount)!!.setText("100")
        main.findViewById<EditText>(R.id.et_password)!!.setText("wrong")
        main.findViewById<View>(R.id.bSubmit)!!.performClick()
        assertTrue(TradeScreen.waitMessage("Invalid trading password"))
        TradeScreen.answer()
        // A wrong trading password must leave the receiver's balance unchanged.
        assertEquals(before, synchronized(state) { other.dbl("balance") }, 1e-9)
        main.findViewById<EditText>(R.id.et_receiver)!!.setText(other.str("id"))
        main.findViewById<EditText>(R.id.etAmount)!!.setText("100")
        main.findViewById<EditText>(R.id.et_password)!!.setText("trade123")
        main.findViewById<View>(R.id.bSubmit)!!.performClick()
        // With the password the stub accepts, the receiver gains exactly 100. This check uses
        // exact double equality, not a tolerance.
        assertTrue(Host.waitUntil { synchronized(state) { other.dbl("balance") } == before + 100 })
        Host.screenshot(main, "transfer")
    }

    /** The open XAUUSD (or [symbol]) amount of [userId] on one side (1 buy, 2 sell). */
    private fun xau(userId: String, side: Int, symbol: Int = 4) = synchronized(state) { state.positions.filter { it.str("userId") == userId && it.int("posCurrencyId") == symbol && it.int("posType") == side }.sumOf { state.remaining(it) } }

    /** Opens two more XAUUSD buys of 0.1 and shows net deals by the bottom nav; returns the XAUUSD buy row once it shows them. */
    private fun netDealsBuyRow(main: MainActivity, me: String): View {
        // The same seeding as the first test: two XAUUSD buys of 0.1 at the bid.
        synchronized(state) { repeat(2) { state.open(state.account(me)!!, state.symbol(4)!!, 1, 0.1, state.bid(state.symbol(4)!!), "dealer") } }
        main.findViewById<BottomNavigationView>(R.id.bottom_nav)!!.selectedItemId = R.id.item_net_deals
        assertTrue(Host.waitUntil { main.findViewById<RecyclerView>(R.id.rv_netDeals)?.isShown == true })
        val list = main.findViewById<RecyclerView>(R.id.rv_netDeals)!!
        fun row() = TradeScreen.rows(list).firstOrNull { TradeScreen.text(it, R.id.tv_name).startsWith("XAUUSD, Buy") }
        // The row's name ends in the buy amount. The wait ends once that last word equals the
        // stub's buy total: with 0.2 held, "XAUUSD, Buy 0.20" parses to 0.2.
        assertTrue(Host.waitUntil { row() != null && Math.abs(TradeScreen.text(row()!!, R.id.tv_name).substringAfterLast(' ').toDouble() - xau(me, 1)) < 1e-9 })
        return row()!!
    }

    @Test
    fun hedgesANetDealWithTheOppositeDeal() {
        val main = TradeScreen.main()
        val me = AppManager.instance.loggedInUserId
        TradeScreen.tap(netDealsBuyRow(main, me))
        // Picks hedge for the selected net deal; its confirmation names the symbol.
        TradeScreen.inDialog<View>(R.id.ll_hedge_selected).performClick()
        assertTrue(TradeScreen.waitMessage("hedge deal for XAUUSD"))
        TradeScreen.answer()
        // the hedge sells what the buys hold beyond the sells
        assertTrue(Host.waitUntil { Math.abs(xau(me, 2) - xau(me, 1)) < 1e-9 })
        val list = main.findViewById<RecyclerView>(R.id.rv_netDeals)!!
        // The hedge shows up as a separate Sell row for the symbol.
        assertTrue(Host.waitUntil { TradeScreen.rows(list).any { TradeScreen.text(it, R.id.tv_name).startsWith("XAUUSD, Sell") } })
        Host.screenshot(main, "net-deals-hedged")
    }

    @Test
    fun transfersANetDealsPositionsToTheUsersOtherAccount() {
        val main = TradeScreen.main()
        val me = AppManager.instance.loggedInUserId
        TradeScreen.tap(netDealsBuyRow(main, me))
        TradeScreen.inDialog<View>(R.id.ll_transfer).performClick()
        assertTrue(Host.waitUntil { main.supportFragmentManager.fragments.any { it is TransferMoneyFragment && it.isVisible } })
        val amount = xau(me, 1)
        // The transfer form opens prefilled with the whole buy total.
        assertEquals(amount, main.findViewById<EditText>(R.id.etAmount)!!.text.toString().toDouble(), 1e-9)
        val other = state.accountsOf(state.sessions.values.last().login).first { it.str("id") != me }.str("id")!!
        val before = xau(other, 1)
        main.findViewById<EditText>(R.id.et_receiver)!!.setText(other)
        main.findViewById<EditText>(R.id.et_password)!!.setText("trade123")
        main.findViewById<View>(R.id.bSubmit)!!.performClick()
        // All the buys move. The receiver gains exactly that amount and the user is left holding
        // none.
        assertTrue(Host.waitUntil { Math.abs(xau(other, 1) - before - amount) < 1e-9 && xau(me, 1) < 1e-9 })
        assertTrue(TradeScreen.waitMessage("XAUUSD was transferred to account $other"))
        Host.screenshot(main, "transfer-position")
    }

    @Test
    fun transfersThePositionPickedInTheDealsList() {
        val main = TradeScreen.main()
        val me = AppManager.instance.loggedInUserId
        // p is the value of the block's last call, the 0.06 sell on symbol 3. The buy on symbol 1
        // only adds a second row that the lookup must skip.
        val p = synchronized(state) { state.open(state.account(me)!!, state.symbol(1)!!, 1, 0.1, state.bid(state.symbol(1)!!), "dealer")
            state.open(state.account(me)!!, state.symbol(3)!!, 2, 0.06, state.bid(state.symbol(3)!!), "dealer") }
        main.findViewById<BottomNavigationView>(R.id.bottom_nav)!!.selectedItemId = R.id.item_deals
        assertTrue(Host.waitUntil { main.findViewById<RecyclerView>(R.id.rv_deals)?.isShown == true })
        val list = main.findViewById<RecyclerView>(R.id.rv_deals)!!
        // The row is matched by the ticket number, so only the picked position is chosen.
        fun row() = TradeScreen.rows(list).firstOrNull { TradeScreen.text(it, R.id.tv_ticket) == p.long("ticketID").toString() }
        assertTrue(Host.waitUntil { row() != null })
        row()!!.performClick()
        TradeScreen.inDialog<View>(R.id.ll_transfer).performClick()
        assertTrue(Host.waitUntil { main.supportFragmentManager.fragments.any { it is TransferMoneyFragment && it.isVisible } })
        val other = state.accountsOf(state.sessions.values.last().login).first { it.str("id") != me }.str("id")!!
        // The receiver's sell total on symbol 3 before the transfer.
        val before = xau(other, 2, 3)
        Host.screenshot(main, "transfer-picked-position")
        main.findViewById<EditText>(R.id.et_receiver)!!.setText(other)
        main.findViewById<EditText>(R.id.et_password)!!.setText("trade123")
        main.findViewById<View>(R.id.bSubmit)!!.performClick()
        // The receiver's total must grow by exactly 0.06, the picked position's amount.
        assertTrue(Host.waitUntil { Math.abs(xau(other, 2, 3) - before - 0.06) < 1e-9 })
        assertTrue(TradeScreen.waitMessage("was transferred to account $other"))
    }
}
