/*
 * Walks a deposit request through its full life on the deposit screens, checked against the stub
 * gateway's depositRequest list. The add form shows the chosen bank's details and image and
 * refuses a missing amount before it submits. The edit form comes back filled with the stored
 * values. The gateway's approveDeposit raises the account balance that the main summary shows, and
 * the request is finally deleted. Harbour Bank is picked over the default first bank so the stored
 * bankId proves the spinner choice was sent.
 */
package com.lanredor.arktrader.money

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaredrummler.materialspinner.MaterialSpinner
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.dbl
import com.lanredor.arktrader.stub.long
import com.lanredor.arktrader.stub.str
import com.lanredor.arktrader.view.AddDepositRequestActivity
import com.lanredor.arktrader.view.ESoukImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Deposit requests. A slip into a bank chosen from the broker's list (its details and image shown),
 * an empty amount refused, the request listed, edited, approved by the dealer (the balance follows through
 * the feed) and deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DepositRequestJobTest {
    private val rows get() = Gateway.state.lists["depositRequest"]!!

    @Test
    fun addsEditsAndDeletesADepositRequestWhichOnApprovalRaisesTheBalance() {
        val main = Ui.login()
        Ui.drawer(main, Constants.NAV_ID_DEPOSIT_REQUEST)
        assertEquals("Deposit Requests", main.toolBarText?.text.toString())
        var add = Ui.add(main) as AddDepositRequestActivity
        // Before any pick the details show the first bank's IBAN; picking Harbour Bank must switch
        // them.
        assertEquals("IBAN XX00 0000 0001", add.findViewById<TextView>(R.id.tv_details)!!.text.toString())
        Ui.pick(add.findViewById<MaterialSpinner>(R.id.spinner_branch)!!, "Harbour Bank")
        assertEquals("IBAN XX00 0000 0002", add.findViewById<TextView>(R.id.tv_details)!!.text.toString())
        val thumb = add.findViewById<ImageView>(R.id.img_thumb)!!
        // The image arrives asynchronously, so the test waits until the view has a drawable.
        assertTrue("bank image", Host.waitUntil { thumb.drawable != null })
        thumb.performClick()
        // The full image screen is started from the add form, so it is followed from add and not
        // from main.
        val image = Host.follow(add) as ESoukImageActivity
        assertTrue("bank image in full", Host.waitUntil { image.findViewById<ImageView>(R.id.img_full)!!.drawable != null })
        image.findViewById<View>(R.id.btn_close)!!.performClick()

        // no amount: the screen's own check refuses it
        Ui.type(add, R.id.et_comment, "slip 42")
        add.findViewById<View>(R.id.bSubmit)!!.performClick()
        assertEquals("Please enter a valid amount.", Ui.answer())
        // Nothing reached the gateway with this comment after the refusal.
        assertTrue(rows.none { it.str("comment") == "slip 42" })

        Ui.type(add, R.id.et_amount, "300")
        Host.screenshot(add, "deposit-request-add")
        add.findViewById<View>(R.id.bSubmit)!!.performClick()
        assertTrue("request sent", Host.waitUntil { add.isFinishing })
        val row = rows.single { it.str("comment") == "slip 42" }
        // bankId 2 shows the spinner's pick reached the stored request.
        assertEquals(2L, row.long("bankId"))
        val id = row.long("requestId")
        val list = main.findViewById<RecyclerView>(R.id.rv_requests)!!
        assertTrue(Host.waitUntil { list.childCount > 0 && Ui.texts(list).contains("#$id") })
        // The row shows the bank name, the comment and the amount as a double, 300.0.
        assertTrue(Ui.texts(Ui.row(list, "#$id")).containsAll(listOf("Harbour Bank", "slip 42", "300.0")))

        // edit: the form comes filled with the request
        Ui.row(list, "#$id").performClick()
        Ui.menu(R.id.ll_update)
        add = Host.follow(main) as AddDepositRequestActivity
        assertEquals("Update Deposit Request", add.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
        assertEquals("300.0", add.findViewById<EditText>(R.id.et_amount)!!.text.toString())
        assertEquals("Harbour Bank", add.findViewById<MaterialSpinner>(R.id.spinner_branch)!!.text.toString())
        Ui.type(add, R.id.et_amount, "350")
        add.findViewById<View>(R.id.bSubmit)!!.performClick()
        assertTrue("update sent", Host.waitUntil { add.isFinishing })
        assertEquals(350.0, row.dbl("amount"), 0.0)
        // Waits for the list to redraw with the edited amount.
        assertTrue(Host.waitUntil { Ui.texts(Ui.row(list, "#$id")).contains("350.0") })

        // the dealer approves it: the account's balance event reaches the summary
        val account = Gateway.state.account(row.str("userId"))!!
        val balance = account.dbl("balance")
        val shown = main.findViewById<TextView>(R.id.tv_balance)!!
        try {
            Gateway.state.approveDeposit(id)
            // The expected text is the old balance plus 350, with US thousands grouping and two
            // decimals; a balance of 10000 must show as 10,350.00, and trim drops padding around
            // the shown text.
            assertTrue("balance after approval", Host.waitUntil { shown.text.trim() == "%,.2f".format(java.util.Locale.US, balance + 350) })
        } finally {
            account.addProperty("balance", balance) // other tests log in to this account
        }

        Ui.row(list, "#$id").performClick()
        Ui.menu(R.id.ll_delete)
        assertEquals("Do you want to delete the request #$id?", Ui.answer())
        assertTrue("row gone", Host.waitUntil { !Ui.texts(list).contains("#$id") })
        assertFalse(rows.any { it.long("requestId") == id })
        Host.screenshot(main, "deposit-requests")
    }
}
