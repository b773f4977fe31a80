/*
 * Checks the cash request and credit loan screens against the stub gateway, which keeps a list of
 * stored requests for each resource name. The request helper adds a request through the drawer
 * screen and returns the gateway's row. The update helper reopens it from the row's bottom-sheet
 * menu and sends a new amount, and list finds the RecyclerView of whichever request fragment is
 * visible. Both tests then delete the request, the cash one by checkbox selection and the delete
 * action, the loan one from its menu, and check both the screen and the gateway.
 */
package com.lanredor.arktrader.money

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.dbl
import com.lanredor.arktrader.stub.long
import com.lanredor.arktrader.stub.str
import com.lanredor.arktrader.view.AddCashRequestActivity
import com.lanredor.arktrader.view.MainActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Cash requests and credit loans: requested, listed, changed and deleted from the drawer's screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CashAndLoanJobTest {
    /** Opens [nav], adds a request of [amount] with [comment]; returns the gateway's row, listed on the screen. */
    private fun request(main: MainActivity, nav: Long, title: String, amount: String, comment: String, resource: String): JsonObject {
        Ui.drawer(main, nav)
        assertEquals(title, main.toolBarText?.text.toString())
        val add = Ui.add(main)
        Ui.type(add, R.id.et_amount, amount)
        Ui.type(add, R.id.et_comment, comment)
        add.findViewById<View>(R.id.b_submit)!!.performClick()
        assertTrue("request sent", Host.waitUntil { add.isFinishing })
        // single fails if no row or more than one carries this comment, so comments must be unique
        // within the resource list.
        val row = Gateway.state.lists[resource]!!.single { it.str("comment") == comment }
        // The id shown on the screen is taken from the gateway's row, so this ties the new list
        // row to the stored request.
        assertTrue(Host.waitUntil { Ui.texts(list(main)).contains("#${row.long("requestId")}") })
        return row
    }

    /**
     * Picks the visible fragment that contains rv_requests, so other fragments the manager holds
     * are skipped.
     */
    private fun list(main: MainActivity) = main.supportFragmentManager.fragments.first { it.isVisible && it.view?.findViewById<RecyclerView>(R.id.rv_requests) != null }
        .requireView().findViewById<RecyclerView>(R.id.rv_requests)!!

    /** Taps the request's row, then "update", and sends [amount]. */
    private fun update(main: MainActivity, id: Long, title: String, amount: String, old: String) {
        Ui.row(list(main), "#$id").performClick()
        Ui.menu(R.id.ll_update)
        val edit = Host.follow(main)
        assertEquals(title, edit.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
        // The stored amount comes back as a double, so 150 typed earlier shows as 150.0.
        assertEquals(old, edit.findViewById<EditText>(R.id.et_amount)!!.text.toString())
        Ui.type(edit, R.id.et_amount, amount)
        edit.findViewById<View>(R.id.b_submit)!!.performClick()
        assertTrue("update sent", Host.waitUntil { edit.isFinishing })
    }

    @Test
    fun requestsChangesAndDeletesACashRequest() {
        val main = Ui.login()
        Ui.drawer(main, Constants.NAV_ID_CASH)
        // a wrong amount: the screen's own check refuses it
        val add = Ui.add(main) as AddCashRequestActivity
        Ui.type(add, R.id.et_amount, "abc")
        add.findViewById<View>(R.id.b_submit)!!.performClick()
        assertEquals("Please enter a valid amount.", Ui.answer())
        // The refused form is closed here, before request opens its own add screen.
        add.finish()

        val row = request(main, Constants.NAV_ID_CASH, "Cash Request", "150", "cash at Downtown", "cashRequest")
        val id = row.long("requestId")
        update(main, id, "Update Cash Request", "175", "150.0")
        // The row returned earlier now reads 175.0, so it is the gateway's own entry that the
        // update changed.
        assertEquals(175.0, row.dbl("amount"), 0.0)

        // select the row, then Delete: the selection goes after a confirmation
        Host.waitUntil(1) { false } // the list shows the requests fetched again after the change
        Ui.row(list(main), "#$id").findViewById<CheckBox>(R.id.cb_request)!!.performClick()
        main.findViewById<View>(R.id.tv_delete)!!.performClick()
        // The expected text matches the confirmation the app builds for a selection of one
        // request.
        assertEquals("Do you want to delete the requests #$id, ?", Ui.answer())
        assertTrue("row gone", Host.waitUntil { !Ui.texts(list(main)).contains("#$id") })
        assertFalse(Gateway.state.lists["cashRequest"]!!.any { it.long("requestId") == id })
    }

    @Test
    fun requestsChangesAndDeletesACreditLoan() {
        val main = Ui.login()
        // The loan path opens its drawer item inside request, with no drawer call before it.
        val row = request(main, Constants.NAV_ID_LOAN, "Credit Loan", "250", "loan for gold", "creditLoan")
        val id = row.long("requestId")
        update(main, id, "Update Credit Loan", "300", "250.0")
        assertEquals(300.0, row.dbl("amount"), 0.0)
        Host.screenshot(main, "credit-loans")

        Ui.row(list(main), "#$id").performClick()
        Ui.menu(R.id.ll_delete)
        // The menu delete of a single request asks a differently worded question from the
        // selection delete above.
        assertEquals("Do you want to delete the request #$id?", Ui.answer())
        assertTrue("row gone", Host.waitUntil { !Ui.texts(list(main)).contains("#$id") })
        assertFalse(Gateway.state.lists["creditLoan"]!!.any { it.long("requestId") == id })
    }
}
