/*
 * Runs the profit and margin calculators from the drawer and checks their formatted results
 * against the prices the stub feed supplies. Each test logs in through Ui and picks a symbol with
 * Ui.pick. It then types into fields with Ui.type and reads the result TextViews, so every
 * assertion checks the value recomputed after the last change. The expected numbers rest on the
 * feed's quotes described in the class comment and on the XAUUSD currency policy.
 */
package com.lanredor.arktrader.money

import android.widget.TextView
import com.jaredrummler.materialspinner.MaterialSpinner
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Profit and margin calculators, from the drawer, over the symbols' live prices and the account's
 * currency policy. The feed puts the symbol id where bid/ask are read, so GBPUSD quotes 2.00000/2.00015.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CalculatorJobTest {
    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun profitOfABuyOrSellFromTheSymbolsPricesOrTypedOnes() {
        val main = Ui.login()
        Ui.drawer(main, Constants.PROFIT_CALCULATOR)
        assertEquals("Profit Calculator", main.toolBarText?.text.toString())
        Ui.pick(main.findViewById<MaterialSpinner>(R.id.spinner_currencyPair)!!, "GBPUSD")
        assertEquals("2.00000", text(main, R.id.et_openPrice))
        assertEquals("2.00015", text(main, R.id.et_closePrice))
        // 0.00015 x 1 lot x 100,000
        assertEquals("15.00", text(main, R.id.tv_total))

        Ui.type(main, R.id.et_openPrice, "1.25000")
        Ui.type(main, R.id.et_closePrice, "1.25500")
        Ui.type(main, R.id.et_tradeSize, "2")
        // (1.25500 − 1.25000) × 2 lots × 100,000 = 1,000.00, shown with a comma for thousands and
        // two decimals.
        assertEquals("1,000.00", text(main, R.id.tv_total))
        // no trade size: the calculator's own reading makes it zero
        Ui.type(main, R.id.et_tradeSize, "")
        assertEquals("0.00", text(main, R.id.tv_total))
        Ui.type(main, R.id.et_tradeSize, "2")
        Ui.pick(main.findViewById<MaterialSpinner>(R.id.spinner_buySell)!!, "Sell")
        // Sell reverses the sign of the same price difference, so 2 lots give −1,000.00.
        assertEquals("-1,000.00", text(main, R.id.tv_total))
        Host.screenshot(main, "profit-calculator")
    }

    @Test
    fun marginOfABuyOrSellFromTheCurrencyPolicy() {
        val main = Ui.login()
        Ui.drawer(main, Constants.MARGIN_CALCULATOR)
        assertEquals("Margin Calculator", main.toolBarText?.text.toString())
        Ui.pick(main.findViewById<MaterialSpinner>(R.id.spinner_currencyPair)!!, "XAUUSD")
        // the policy's minimum deal is under 1: the amount starts at 1; required margin 2,000 a lot (type 1)
        assertEquals("1.00", text(main, R.id.etAmount))
        // The buy rate is 4.40, against the 4.00 a sell shows below.
        assertEquals("4.40", text(main, R.id.tvRate))
        assertEquals("2,000.00", text(main, R.id.tvIntradyMargin))
        Ui.type(main, R.id.etAmount, "3")
        // 3 lots × 2,000 a lot = 6,000.00.
        assertEquals("6,000.00", text(main, R.id.tvIntradyMargin))
        assertEquals("0.00", text(main, R.id.tvHoldingMargin))
        Host.screenshot(main, "margin-calculator")
        // a sell is priced at the bid, and this policy sets no sell margin
        Ui.pick(main.findViewById<MaterialSpinner>(R.id.spinner_buySell)!!, "Sell")
        // Switching the side alone changes the rate and the intraday margin; the amount typed
        // before stays 3.
        assertEquals("4.00", text(main, R.id.tvRate))
        assertEquals("0.00", text(main, R.id.tvIntradyMargin))
        // a wrong amount reads as zero
        Ui.pick(main.findViewById<MaterialSpinner>(R.id.spinner_buySell)!!, "Buy")
        Ui.type(main, R.id.etAmount, "x")
        assertEquals("0.00", text(main, R.id.tvIntradyMargin))
    }
}
