/*
 * Logs in and follows the main screen as the gateway and the network change. A balance credit
 * pushed on the account's channel moves the summary, and both news tickers show their texts with
 * their labels. Losing the network drops the feed subscription, which returns once the network
 * reports internet again.
 */
package com.lanredor.arktrader.session

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.dbl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** The account summary following the feed, the news ticker, connection lost and back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MainScreenJobTest {
    @Test
    fun summaryFollowsTheAccountFeed() {
        val main = Host.login()
        // Trimmed, so spaces padded around the value do not affect the comparison.
        fun shown(id: Int) = main.findViewById<TextView>(id)!!.text.trim().toString()
        val account = Gateway.state.account("1002")!!
        // Balance and equity both start at 2,500.00, formatted with a thousands separator and two
        // decimals.
        assertTrue(Host.waitUntil { shown(R.id.tv_account) == "A1002" && shown(R.id.tv_balance) == "2,500.00" })
        assertEquals("2,500.00", shown(R.id.tv_equity))
        // the dealer credits 100 to the balance: the account's event on its channel brings the new standing
        account.addProperty("balance", account.dbl("balance") + 100)
        Gateway.state.money(account, "Deposit", 100.0, "by the dealer", "1")
        assertTrue(Host.waitUntil { shown(R.id.tv_balance) == "2,600.00" && shown(R.id.tv_equity) == "2,600.00" })
    }

    @Test
    fun newsTickerShowsPublicNewsAndTheDealersMessage() {
        val main = Host.login()
        val public = main.findViewById<TextView>(R.id.tv_pubNews)!!
        val private = main.findViewById<TextView>(R.id.tv_privateNews)!!
        assertTrue(Host.waitUntil { public.visibility == View.VISIBLE && private.visibility == View.VISIBLE })
        // Each ticker prefixes its text with a label and three spaces.
        assertEquals("News:   Markets are open 24/5; gold grams ship from our branches.", public.text.toString())
        assertEquals("Message:   Welcome to the Ark demo desk: spreads from 1.2 pips.", private.text.toString())
        Host.screenshot(main, "news")
    }

    @Test
    fun connectionLostAndBack() {
        Host.login()
        assertTrue(Host.waitUntil { JedisClient.subscribed() })
        val cm = Host.app.getSystemService(ConnectivityManager::class.java)!!
        val network = cm.activeNetwork!!
        // The callbacks are copied before being called, so a callback that unregisters during the
        // call does not disturb the loop.
        shadowOf(cm).networkCallbacks.toList().forEach { it.onLost(network) }
        assertTrue(Host.waitUntil { ShadowToast.getTextOfLatestToast() == "No internet connection." })
        // some seconds later the app lets go of the feed
        assertTrue(Host.waitUntil(20) { !JedisClient.subscribed() })
        // Capabilities with internet over Wi-Fi, delivered to every registered callback as the
        // network coming back.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).networkCallbacks.toList().forEach { it.onCapabilitiesChanged(network, caps) }
        assertTrue(Host.waitUntil { JedisClient.subscribed() })
    }
}
