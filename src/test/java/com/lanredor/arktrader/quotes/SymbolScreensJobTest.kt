/*
 * Opens the symbol menu from a quotes row and follows two of its entries. Details are read from
 * the TableLayout as label-value pairs. The chart test calls the page's JavaScript bridge by
 * reflection as the page script would, then watches the JavaScript the app evaluates for candles
 * and a tick. It then places a sell from the one-click bar and hides the bar from the toolbar.
 */
package com.lanredor.arktrader.quotes

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.view.DetailsActivity
import com.lanredor.arktrader.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Symbol details and the chart with the gateway's candles, its ticks and its one-click bar, both from a quotes row's menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SymbolScreensJobTest {
    /** Taps [name]'s row and then [item] of the symbol menu that opens. */
    private fun menu(main: MainActivity, name: String, item: Int) {
        val list = main.at<RecyclerView>(R.id.rv_symbols)
        // Waits for the row to exist, since the list fills after login.
        Host.waitUntil { Screen.row(list, name) != null }
        Screen.tap(main, Screen.row(list, name)!!.at(R.id.tv_symbol))
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(item)!!.performClick()
        Host.idle()
    }

    @Test
    fun detailsShowTheSymbolAndItsPolicy() {
        val main = Host.login().also { Screen.dismissIntro(it) }
        menu(main, "XAUUSD", R.id.ll_details)
        val details = Host.follow(main) as DetailsActivity
        Host.screenshot(details, "details")
        val table = details.at<TableLayout>(R.id.tl_details)
        // Each TableRow's first cell is the label and its second the value; associate keeps the
        // last row if a label repeats.
        val rows = (0 until table.childCount).associate { i ->
            val row = table.getChildAt(i) as TableRow
            (row.getChildAt(0) as TextView).text.toString() to (row.getChildAt(1) as TextView).text.toString()
        }
        assertEquals("XAUUSD", rows["Symbol"])
        // The spread is shown with two decimals.
        assertEquals("40.00", rows["Spread"])
        // the symbol's buyOnly and sellOnly name the sides that may be traded: both is an open symbol
        assertEquals("Open", rows["Trading"])
    }

    @Test
    fun theChartGetsCandlesAndTicksAndTradesFromItsBar() {
        val main = Host.login().also { Screen.dismissIntro(it) }
        menu(main, "EURUSD", R.id.ll_chart)
        // A three-unit wait lets the chart screen and its WebView come up before they are read.
        Host.waitUntil(3) { false }
        assertEquals("EURUSD", main.toolBarText?.text.toString())
        val chart = main.at<WebView>(R.id.webView_chart)
        val page = shadowOf(chart)
        // the chart page asks for one-minute candles, as its script does
        val bridge = page.getJavascriptInterface("Android")
        // The arguments are "1", an empty string and 30L; isAccessible allows the reflective call
        // whatever the method's visibility.
        bridge.javaClass.getMethod("getChartData", String::class.java, String::class.java, Long::class.java)
            .apply { isAccessible = true }.invoke(bridge, "1", "", 30L)
        // The app replies by evaluating onChartData with a JSON array, and the check needs at
        // least one object in it.
        assertTrue("no candles", Host.waitUntil { page.lastEvaluatedJavascript?.contains("onChartData([{") == true })
        // A tick arrives as onChartTick with the bid 1.0 and the ask 1.00012.
        assertTrue("no tick", Host.waitUntil { page.lastEvaluatedJavascript?.contains("onChartTick(1.0, 1.00012") == true })
        Host.screenshot(main, "chart")

        val before = Gateway.state.positions.size
        // The amount typed into the bar must reach the gateway as a sell: type 2, 0.05, currency
        // 1.
        main.at<EditText>(R.id.et_amount).setText("0.05")
        Screen.tap(main, main.at(R.id.btn_sell))
        assertTrue(Host.waitUntil { Gateway.state.positions.size == before + 1 })
        val deal = Gateway.state.positions.last()
        assertEquals(listOf(2, 0.05, 1), listOf(deal.get("posType").asInt, deal.get("posAmount").asDouble, deal.get("posCurrencyId").asInt))

        // Pressing the toolbar action while the bar is shown hides it.
        Screen.action(main, R.id.oneClickTrading_clicked)
        assertEquals(View.GONE, main.at<ViewGroup>(R.id.ll_one_click).visibility)
    }
}
