/*
 * Checks that the drawer's deposit and withdrawal items load web pages built from the gateway's
 * first URL with the demo username and account 1001, through one shared opensPage helper.
 */
package com.lanredor.arktrader.money

import android.webkit.WebView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.stub.Gateway
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL

/** The drawer's deposit and withdrawal open the broker's pages for the user's first account in the app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OnlineFundsJobTest {
    private fun opensPage(nav: Long, view: Int, page: String, title: String) {
        val main = Ui.login()
        Ui.drawer(main, nav)
        Host.screenshot(main, "online-$page")
        assertEquals(title, main.toolBarText?.text.toString())
        // Robolectric's WebView shadow records the last URL the view was asked to load.
        val url = shadowOf(main.findViewById<WebView>(view)!!).lastLoadedUrl
        // The expected URL joins the first server URL and pages/ with nothing between them.
        assertEquals("${Gateway.serverJsonUrls[0]}pages/$page?username=demo&id=1001", url)
        // the page the web view shows, as the broker serves it
        assertTrue(URL(url).readText().contains("Account 1001 (Demo Trader)"))
    }

    @Test
    fun depositOpensTheBrokersDepositPage() = opensPage(Constants.NAV_ID_DEPOSIT, R.id.web_view_deposit, "deposit", "Deposit Fund")

    @Test
    fun withdrawalOpensTheBrokersWithdrawalPage() = opensPage(Constants.NAV_ID_WITHDRAW, R.id.web_view_withdraw, "withdraw", "Withdraw Fund")
}
