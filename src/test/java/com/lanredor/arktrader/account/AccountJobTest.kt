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
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J16: switch to a sub-account in the accounts tree; quotes, positions and the summary follow it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AccountJobTest {
    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /** The office login (a branch with two clients), on its accounts screen. */
    private fun accounts(): MainActivity {
        val main = Host.login("office", "office123")
        check(Host.waitUntil { Host.dismissIntro(main) })
        Host.drawerItem(main, main.getString(R.string.accounts))
        return main
    }

    /** Waits for the switch to land on the quotes with [account]'s summary. */
    private fun switchedTo(main: MainActivity, id: String, account: String) {
        val summary = main.findViewById<TextView>(R.id.tv_account)!!
        assertTrue(Host.waitUntil { AppManager.getInstance().loggedInUserId == id && summary.text == account })
        assertEquals(id, ATraderApp.prefs.pull("SELECTED_ACCOUNT_ID", ""))
        assertTrue(main.findViewById<View>(R.id.rv_symbols)!!.isShown)
    }

    @Test
    fun searchFindsAnAccountToSwitchTo() {
        val main = accounts()
        main.findViewById<SearchView>(R.id.search_accounts)!!.setQuery("Client", false)
        Host.waitUntil(1) { false }
        val found = main.findViewById<RecyclerView>(R.id.rv_account)!!
        assertEquals(View.GONE, main.findViewById<View>(R.id.treeview)!!.visibility)
        val ids = rows(found).map { it.findViewById<TextView>(R.id.tv_id)!!.text.toString() }
        assertEquals(listOf("A2002", "A2003"), ids.sorted())
        val other = if (AppManager.getInstance().loggedInUserId == "2002") "2003" else "2002"
        rows(found).first { it.findViewById<TextView>(R.id.tv_id)!!.text == "A$other" }.performClick()
        switchedTo(main, other, "A$other")
    }
}
