/*
 * Logs in as the office user, opens the accounts screen and switches account in two ways: through
 * the expandable tree and through search. Each switch is confirmed by switchedTo, from the
 * summary's account text, the shown quotes list and the SELECTED_ACCOUNT_ID preference. texts
 * collects every TextView's text under a view, depth first; rows lists a RecyclerView's laid-out
 * children, the only rows these checks can see.
 */
package com.lanredor.arktrader.account

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Switch to a sub-account in the accounts tree; quotes, positions and the summary follow it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AccountJobTest {
    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /** The office login (a branch with two clients), on its accounts screen. */
    private fun accounts(): MainActivity {
        val main = Host.login("office", "office123")
        // Requires the main screen's intro to appear and be dismissed within the wait; otherwise
        // check throws.
        check(Host.waitUntil { Host.dismissIntro(main) })
        // The label comes from the string resource, so it matches the menu text exactly.
        Host.drawerItem(main, main.getString(R.string.accounts))
        return main
    }

    /** Waits for the switch to land on the quotes with [account]'s summary (the summary comes with its standing, the quotes after its positions). */
    private fun switchedTo(main: MainActivity, id: String, account: String) {
        val summary = main.findViewById<TextView>(R.id.tv_account)!!
        // Polls until the summary shows the account and the quotes list is shown; both are needed
        // because they arrive at different times.
        assertTrue(Host.waitUntil { summary.text == account && main.findViewById<View>(R.id.rv_symbols)?.isShown == true })
        // The preference holds the bare id, for example "2002", while the summary shows "A2002".
        assertEquals(id, ATraderApp.prefs.pull("SELECTED_ACCOUNT_ID", ""))
    }

    @Test
    fun switchesToASubAccountInTheTree() {
        val main = accounts()
        val st = Gateway.state
        // Opens a position on account 2002 for symbol 4 at its current ask, under the state's own
        // lock, before the tree is shown.
        synchronized(st) { st.open(st.account("2002")!!, st.symbol(4)!!, 1, 0.5, st.ask(st.symbol(4)!!, st.account("2002")!!), "", charge = false) }
        val tree = main.findViewById<RecyclerView>(R.id.treeview)!!
        // Collapsed at first, the tree shows only its top node.
        assertTrue(Host.waitUntil { tree.childCount == 1 })
        // The node's first TextView is empty and the second holds the name, so the whole list is
        // compared.
        assertEquals(listOf("", "Main Office  (D)"), texts(tree.getChildAt(0)))
        tree.getChildAt(0).performClick()
        // Expanding adds two child rows, three rows in all.
        assertTrue(Host.waitUntil { tree.childCount == 3 })
        rows(tree).first { "A 2002: Client One  (D)" in texts(it) }.performClick()
        switchedTo(main, "2002", "A2002")
        // Trimmed so surrounding whitespace does not affect the comparison.
        assertEquals("50,000.00", main.findViewById<TextView>(R.id.tv_balance)!!.text.trim())
        // the chosen account's spread: EURUSD asks 8 points over its bid under policy 2
        val quotes = main.findViewById<RecyclerView>(R.id.rv_symbols)!!
        assertTrue(Host.waitUntil { rows(quotes).any { texts(it).containsAll(listOf("EURUSD", "1.00008")) } })
        // Fails with "prices flow" if no subscription is reported within 15 seconds.
        assertTrue("prices flow", Host.waitUntil { com.lanredor.arktrader.data.JedisClient.subscribed() })
        Host.screenshot(main, "account-switched")
        // Setting the selected item switches tabs the same way a tap on the bottom bar does.
        main.findViewById<BottomNavigationView>(R.id.bottom_nav)!!.selectedItemId = R.id.item_deals
        // A list that is not there yet counts as false; any row with a text starting with XAUUSD
        // passes.
        assertTrue(Host.waitUntil { main.findViewById<RecyclerView>(R.id.rv_deals)?.let { deals -> rows(deals).any { row -> texts(row).any { it.startsWith("XAUUSD") } } } == true })
    }

    @Test
    fun searchFindsAnAccountToSwitchTo() {
        val main = accounts()
        // The query is set without submitting it; the list filters as the text changes.
        main.findViewById<SearchView>(R.id.search_accounts)!!.setQuery("Client", false)
        val found = main.findViewById<RecyclerView>(R.id.rv_account)!!
        // Sorted because the order of results is not fixed; exactly the two client accounts must
        // match.
        assertTrue(Host.waitUntil { rows(found).map { it.findViewById<TextView>(R.id.tv_id)!!.text.toString() }.sorted() == listOf("A2002", "A2003") })
        // While a search is active, the tree is hidden in favour of the result list.
        assertEquals(View.GONE, main.findViewById<View>(R.id.treeview)!!.visibility)
        // Picks whichever of the two accounts is not current, so the switch is visible.
        val other = if (main.findViewById<TextView>(R.id.tv_account)!!.text == "A2002") "2003" else "2002"
        rows(found).first { it.findViewById<TextView>(R.id.tv_id)!!.text == "A$other" }.performClick()
        switchedTo(main, other, "A$other")
    }
}
