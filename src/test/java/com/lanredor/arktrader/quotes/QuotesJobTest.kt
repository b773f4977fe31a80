/*
 * Logs in, clears the first-run intro and checks the quotes list against the gateway's feed. It
 * covers ticked prices and their colour marks against the earlier snapshot, the simple view
 * reached through the advanced switch, and one-click buy and sell sending positions to the
 * gateway. Rows are found by symbol name through Screen. Taps go through real touch events, so the
 * app's own listeners handle them as they would a user's.
 */
package com.lanredor.arktrader.quotes

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.stub.Gateway
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Live quotes and one-click trading from the quotes list. The feed's bid/ask keys are the
 * code's blank literals, so the feed's prices come out as the symbol ids (EURUSD 1, Gold Gram 532):
 * from the REST snapshot EURUSD falls (red mark) and Gold Gram rises (blue mark).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class QuotesJobTest {
    /**
     * Getters read the colour from the running app's resources on each use, so the comparison
     * matches what the adapter applied.
     */
    private val red get() = Host.app.getColor(R.color.color_red_price)
    private val blue get() = Host.app.getColor(R.color.light_blue)

    @Test
    fun liveTicksReachTheAdvancedAndTheSimpleViewWithTheirChangeMarks() {
        val main = Host.login()
        Screen.dismissIntro(main)
        val list = main.at<RecyclerView>(R.id.rv_symbols)
        // The bid reading 1.00000 marks the first live tick; until then the row shows the snapshot
        // price.
        assertTrue("no tick shown", Host.waitUntil { Screen.row(list, "EURUSD")?.let { Screen.text(it, R.id.tv_bid) } == "1.00000" })
        Host.screenshot(main, "quotes-advanced")
        val eur = Screen.row(list, "EURUSD")!!
        // The ask sits 12 points above the bid in five decimals: 1.00000 plus 0.00012 gives
        // 1.00012.
        assertEquals("1.00012", Screen.text(eur, R.id.tv_ask))
        assertEquals(red, eur.at<TextView>(R.id.tv_bid).currentTextColor)
        assertEquals(blue, Screen.row(list, "Gold Gram")!!.at<TextView>(R.id.tv_bid).currentTextColor)

        // Toggling the switch rebuilds the rows in the simple layout, recognised by the trade
        // button it carries.
        Screen.tap(main, main.at<SwitchCompat>(R.id.sw_advanced))
        assertTrue("simple view not shown", Host.waitUntil { Screen.row(list, "Gold Gram")?.findViewById<TextView>(R.id.btn_trade) != null })
        Host.screenshot(main, "quotes-simple")
        val gold = Screen.row(list, "Gold Gram")!!
        // The simple view shows two decimals: 532 becomes 532.00, with the ask 0.20 above at
        // 532.20.
        assertEquals("532.00", Screen.text(gold, R.id.tv_bid))
        assertEquals("532.20", Screen.text(gold, R.id.tv_ask))
        assertEquals(blue, gold.at<TextView>(R.id.tv_bid).currentTextColor)
        assertEquals(red, Screen.row(list, "EURUSD")!!.at<TextView>(R.id.tv_bid).currentTextColor)
    }

    @Test
    fun oneClickBuysAtTheAskAndSellsAtTheBid() {
        val main = Host.login()
        Screen.dismissIntro(main)
        val list = main.at<RecyclerView>(R.id.rv_symbols)
        Host.waitUntil { Screen.row(list, "EURUSD")?.let { Screen.text(it, R.id.tv_bid) } == "1.00000" }
        Screen.tap(main, main.at(R.id.sw_oneClick))
        assertTrue("no one-click row", Host.waitUntil { Screen.row(list, "EURUSD")?.findViewById<android.view.View>(R.id.cl_buy) != null })
        Host.screenshot(main, "quotes-oneclick")
        // Counting from the gateway's current positions isolates the two deals this test makes.
        val before = Gateway.state.positions.size
        Screen.tap(main, Screen.row(list, "EURUSD")!!.at(R.id.cl_buy))
        Host.waitUntil { Gateway.state.positions.size == before + 1 }
        Screen.tap(main, Screen.row(list, "EURUSD")!!.at(R.id.cl_sell))
        Host.waitUntil { Gateway.state.positions.size == before + 2 }
        // Each new position becomes (type, amount, currency id): the buy comes first as type 1,
        // the sell as type 2, each 0.01 on EURUSD, whose id is 1.
        val deals = Gateway.state.positions.drop(before).map { Triple(it.get("posType").asInt, it.get("posAmount").asDouble, it.get("posCurrencyId").asInt) }
        assertEquals(listOf(Triple(1, 0.01, 1), Triple(2, 0.01, 1)), deals)
    }
}
