/*
 * Logs in, opens the calendar from the side menu and checks the page that comes up. It checks the
 * toolbar title and the address loaded into the one visible WebView, which carries the app's
 * language as a query parameter. Because that WebView renders nothing, it then reads the same
 * address directly to confirm the page lists an expected event.
 */
package com.lanredor.arktrader.news

import android.webkit.WebView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL

/** The economic calendar, the page of the setting economicCalendarUrl in the app's language. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class EconomicCalendarJobTest {
    @Test
    fun showsTheCalendarPage() {
        val main = Host.login()
        Host.drawer(main, "Economic Calendar")
        assertEquals("Economic Calendar", main.toolBarText?.text.toString())
        // single with isShown fails unless exactly one WebView under the container is visible, so
        // a hidden leftover WebView cannot be picked by mistake.
        val web = Host.views(main.findViewById(R.id.container)!!, WebView::class.java).single { it.isShown }
        val url = shadowOf(web).lastLoadedUrl
        assertEquals("http://127.0.0.1:8480/static/calendar.html?lang=en", url)
        // Robolectric's WebView draws no page: what it would show is what that address serves
        assertTrue(URL(url).readText().contains("Non-Farm Payrolls"))
    }
}
