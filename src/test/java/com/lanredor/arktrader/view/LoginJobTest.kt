/*
 * Logs in as demo through the server list under Robolectric and checks that the main screen opens
 * on Quotes with the account's balance shown as 2,500.00.
 */
package com.lanredor.arktrader.view

import android.widget.TextView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Choose the broker from the server list, log in, and land on the quotes with the account summary. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LoginJobTest {
    @Test
    fun logsInThroughTheServerListToTheQuotes() {
        val main = Host.login("demo", "demo123")
        Host.screenshot(main, "main")
        assertEquals("Quotes", main.toolBarText?.text.toString())
        val balance = main.findViewById<TextView>(R.id.tv_balance)!!
        // The wait's result is not asserted; the assertEquals after it reports the text actually
        // shown if the balance never arrives.
        Host.waitUntil { balance.text.trim() == "2,500.00" }
        assertEquals("2,500.00", balance.text.trim())
    }
}
