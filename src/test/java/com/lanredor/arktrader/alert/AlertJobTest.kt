/*
 * Covers the alerts feature end to end against the gateway's two lists, "priceAlerts" and
 * "frequentAlerts", which are cleared before each test. Screens are driven through Host (quote
 * menu, side menu, toolbar action, row menus), and each step is checked both in the JSON objects
 * the gateway stores and in the rows the alerts list shows. AddAlertActivity closing itself counts
 * as a successful submit.
 */
package com.lanredor.arktrader.alert

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jaredrummler.materialspinner.MaterialSpinner
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.obj
import com.lanredor.arktrader.view.AddAlertActivity
import com.lanredor.arktrader.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Price and frequency alerts, listed, created (from the menu and from a quote), edited and deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AlertJobTest {
    /**
     * Getters, so each use reads the current entry; !! fails if the gateway has no such list.
     */
    private val priceAlerts get() = Gateway.state.lists["priceAlerts"]!!
    private val freqAlerts get() = Gateway.state.lists["frequentAlerts"]!!

    @Before
    fun noAlerts() {
        // Started here because the lists are read before login would start it.
        Gateway.start()
        priceAlerts.clear()
        freqAlerts.clear()
    }

    private fun rows(main: MainActivity): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.rv_alerts)!!
        // Reads only laid-out rows, each as its symbol and detail joined by a space, for example
        // "EURUSD every 5 minutes".
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            listOf(R.id.tv_symbol, R.id.tv_detail).joinToString(" ") { row.findViewById<TextView>(it)!!.text }
        }
    }

    private fun submit(screen: AddAlertActivity) {
        // A successful submit closes the screen; the wait fails after 15 seconds if it stays open.
        screen.findViewById<View>(R.id.bSubmit)!!.performClick()
        assertTrue(Host.waitUntil { screen.isFinishing })
    }

    /** Taps the alert row [index] and the row [item] of its menu. */
    private fun alertMenu(main: MainActivity, index: Int, item: Int) {
        main.findViewById<RecyclerView>(R.id.rv_alerts)!!.getChildAt(index).performClick()
        // The row's menu is the latest dialog, and the item is found in it by id.
        ShadowDialog.getLatestDialog().findViewById<View>(item)!!.performClick()
        Host.idle()
    }

    @Test
    fun createsEditsAndDeletesAlerts() {
        val main = Host.login()
        // from a quote: a frequency alert of every 5 minutes on EURUSD
        val quotes = main.findViewById<RecyclerView>(R.id.rv_symbols)!!
        // Only waits for quotes; the first row is EURUSD, as the next screen's symbol confirms.
        Host.waitUntil { quotes.childCount > 0 }
        // The intro may or may not show here, so the result is ignored.
        Host.waitUntil(5) { Host.dismissIntro(main) }
        // The quote list reads touches, not clicks, so a real tap is dispatched.
        Host.tap(quotes.getChildAt(0))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_alert)!!.performClick()
        // The alert item starts AddAlertActivity, which follow brings up.
        var add = Host.follow(main) as AddAlertActivity
        assertEquals("EURUSD", add.findViewById<TextView>(R.id.atv_symbol)!!.text.toString())
        add.findViewById<RadioButton>(R.id.rFrequent)!!.performClick()
        // Index 4 is stored as frequency 5, as the assertion below checks.
        add.findViewById<MaterialSpinner>(R.id.spinner_mins)!!.selectedIndex = 4
        submit(add)
        // EURUSD is stored as currency 1; the single pair also proves no other frequency alert
        // exists.
        assertEquals(listOf(5 to 1), freqAlerts.map { it.get("frequency").asInt to it.get("currencyId").asInt })

        // from the menu of the alerts screen: a price alert, ask less than 1.25
        Host.drawer(main, "Alerts")
        // "Add" is matched ignoring case against the shown toolbar actions.
        Host.menu(main, "Add")
        add = Host.follow(main) as AddAlertActivity
        add.findViewById<MaterialSpinner>(R.id.spinner_type)!!.selectedIndex = 1
        // Index 1 in both the type and condition spinners is stored as 2, per the assertion below.
        add.findViewById<MaterialSpinner>(R.id.spinner_condition)!!.selectedIndex = 1
        add.findViewById<EditText>(R.id.et_at_price)!!.setText("1.25")
        submit(add)
        // single fails unless exactly one price alert was stored.
        val price = priceAlerts.single()
        assertEquals(listOf(2, 2, 1), listOf("symbolType", "alertConditionType", "currencyId").map { price.get(it).asInt })
        assertTrue(Host.waitUntil { rows(main).size == 2 })
        Host.screenshot(main, "alerts")
        // Compared as a set because the row order is not asserted.
        assertEquals(setOf("EURUSD Ask less than 1.25", "EURUSD every 5 minutes"), rows(main).toSet())

        // edit the price alert
        val priceRow = rows(main).indexOf("EURUSD Ask less than 1.25")
        alertMenu(main, priceRow, R.id.ll_update)
        add = Host.follow(main) as AddAlertActivity
        // The form shows the price to five decimals, so 1.25 reads "1.25000"; the list shows two,
        // "1.30".
        assertEquals("1.25000", add.findViewById<EditText>(R.id.et_at_price)!!.text.toString())
        add.findViewById<EditText>(R.id.et_at_price)!!.setText("1.3")
        submit(add)
        // Read from the object taken before the edit, so the gateway is expected to update it in
        // place.
        assertEquals(1.3, price.get("price").asDouble, 0.0)
        assertTrue(Host.waitUntil { "EURUSD Ask less than 1.30" in rows(main) })

        // delete it
        alertMenu(main, priceRow, R.id.ll_delete)
        // The delete asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Host.waitUntil { rows(main) == listOf("EURUSD every 5 minutes") })
        assertTrue(priceAlerts.isEmpty())
        assertEquals(1, freqAlerts.size)
    }

    @Test
    fun selectAllDeletesBothKindsEachAtItsOwnEndpoint() {
        // Seeded before login, so the alerts screen loads both kinds on its first fetch.
        priceAlerts.add(obj("id" to 51, "userId" to 1002, "currencyId" to 2, "symbolType" to 1, "alertConditionType" to 1, "price" to 2.5, "enable" to true))
        freqAlerts.add(obj("id" to 52, "userId" to 1002, "currencyId" to 2, "frequency" to 15, "enable" to true))
        val main = Host.login()
        Host.drawer(main, "Alerts")
        assertTrue(Host.waitUntil { rows(main).size == 2 })
        // Selects every row, then deletes the selection.
        main.findViewById<View>(R.id.tv_select)!!.performClick()
        main.findViewById<View>(R.id.tv_delete)!!.performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        // The message lists both ids in list order before the confirmation.
        assertEquals("Do you want to delete the alerts #51, #52, ?", shadowOf(confirm).message.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Host.waitUntil { rows(main).isEmpty() })
        // Both lists must end up empty, one alert of each kind.
        assertTrue(priceAlerts.isEmpty() && freqAlerts.isEmpty())
    }

    @Test
    fun aPriceAlertWithoutAPriceIsRefused() {
        val main = Host.login()
        Host.drawer(main, "Alerts")
        Host.menu(main, "Add")
        val add = Host.follow(main) as AddAlertActivity
        // The price field is emptied explicitly, whatever it held before.
        add.findViewById<EditText>(R.id.et_at_price)!!.setText("")
        add.findViewById<View>(R.id.bSubmit)!!.performClick()
        Host.idle()
        // The refused submit leaves the screen open.
        assertTrue(!add.isFinishing)
        assertEquals("Please enter a valid price.", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Nothing reaches the gateway when the price is missing.
        assertTrue(priceAlerts.isEmpty())
    }
}
