/*
 * Checks the pages that only show information or leave the app: terms, help and privacy in a web
 * view, About's contacts, Support in-app or in the browser, sharing and the rating dialog. Broker
 * fields on the gateway are set per test; keepBroker copies the first broker and restoreBroker
 * writes the saved values back. Intents that leave the app are read from Host.outside, which is
 * cleared before each test, and web views are judged by the URL they last loaded.
 */
package com.lanredor.arktrader.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.RatingBar
import android.widget.TextView
import com.google.gson.JsonObject
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.settings.UserSteps.dialogs
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The terms, help and privacy pages, About, Support, sharing and rating the app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class InfoPagesJobTest {
    private lateinit var saved: JsonObject
    /**
     * Always the first broker of the gateway state.
     */
    private val broker get() = Gateway.state.brokers[0]

    @Before
    fun keepBroker() { saved = Gateway.start().brokers[0].deepCopy(); Host.outside.clear(); UserSteps.freshInstall() }

    @After
    fun restoreBroker() { saved.entrySet().forEach { broker.add(it.key, it.value) } }

    /**
     * The newest outgoing intent, skipping permission requests.
     */
    private fun lastOutside(): Intent = Host.outside.last { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

    /**
     * The URL last handed to the web view, as recorded by Robolectric's shadow.
     */
    private fun loaded(web: WebView) = shadowOf(web).lastLoadedUrl

    @Test
    fun termsHelpAndPrivacyOpenTheirPages() {
        broker.addProperty("privacyURL", "http://127.0.0.1:8480/privacy.html")
        val main = UserSteps.settings()
        // Each row is paired with the page it must load; the privacy row expects the URL just set
        // on the broker.
        for ((row, page) in listOf(R.id.ll_tnc to "https://legal.example/terms-and-conditions.html",
                R.id.ll_help to "https://help.example/knowledgebase", R.id.ll_pricacyPolicy to "http://127.0.0.1:8480/privacy.html")) {
            main.findViewById<View>(row)!!.performClick()
            val screen = Host.follow(main) as WebViewActivity
            assertEquals(page, loaded(screen.findViewById(R.id.webView_calendar)!!))
            if (row == R.id.ll_tnc) {
                assertEquals(main.getString(R.string.ark_trader_terms_and_condition), screen.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
                Host.screenshot(screen, "terms")
            }
            // The page is finished, so the next row is clicked on main again.
            screen.finish()
        }
    }

    @Test
    fun aboutShowsTheBrokerAndOpensItsContacts() {
        broker.addProperty("companyTelegram", "@arkdesk")
        val main = Host.login()
        Host.drawer(main, "About")
        Host.screenshot(main, "about")
        fun text(id: Int) = main.findViewById<TextView>(id)!!.text.toString()
        assertEquals("Ark Technologies Demo", text(R.id.tv_title))
        assertEquals("1 Exchange Square", text(R.id.tv_address))
        // The version text doubles as the failure message.
        assertTrue(text(R.id.tv_version), text(R.id.tv_version).contains("7.0.2073"))
        assertEquals(View.GONE, main.findViewById<View>(R.id.img_facebook)!!.visibility)

        // Each contact must leave the app with this exact action and data; the Telegram link is
        // built from the handle set on the broker above.
        for ((row, action, uri) in listOf(Triple(R.id.cl_phone, Intent.ACTION_DIAL, "tel:+1 555 0100"),
                Triple(R.id.cl_mail, Intent.ACTION_SENDTO, "mailto:desk@ark.example"),
                Triple(R.id.cl_web, Intent.ACTION_VIEW, "https://ark.example"),
                Triple(R.id.img_telegram, Intent.ACTION_VIEW, "https://t.me/arkdesk"))) {
            main.findViewById<View>(row)!!.performClick()
            Host.follow(main)
            assertEquals(action, lastOutside().action)
            assertEquals(uri, lastOutside().data.toString())
        }
    }

    /**
     * The query the app appends to support links: the first account's user name and account id.
     */
    private fun account() = UserRepository.accounts.first().let { "username=${it.userName}&id=${it.accountId}" }

    @Test
    fun supportOpensInTheAppUnlessTheServerSendsItOut() {
        // The broker's address has no scheme and ends in a slash. The expected URL shows http
        // added and the slash dropped before the query.
        broker.addProperty("supportURLAndroid", "127.0.0.1:8480/support/")
        val main = Host.login()
        Host.drawer(main, "Support")
        Host.screenshot(main, "support")
        assertEquals("http://127.0.0.1:8480/support?${account()}", loaded(main.findViewById(R.id.webView_chart)!!))
        assertEquals(main.getString(R.string.support), main.toolBarText!!.text.toString())
    }

    @Test
    fun supportGoesToTheBrowserWhenTheServerSaysSo() {
        broker.addProperty("supportURLAndroid", "http://127.0.0.1:8480/support")
        // With the external flag, the same URL leaves the app as ACTION_VIEW instead of loading in
        // the app.
        broker.addProperty("isExternalSupportURL", true)
        val main = Host.login()
        Host.drawer(main, "Support")
        Host.follow(main)
        assertEquals(Intent.ACTION_VIEW, lastOutside().action)
        assertEquals("http://127.0.0.1:8480/support?${account()}", lastOutside().data.toString())
    }

    @Test
    fun shareSendsTheStoreLink() {
        val main = Host.login()
        Host.drawer(main, "Share App")
        Host.follow(main)
        assertEquals(Intent.ACTION_CHOOSER, lastOutside().action)
        // The chooser wraps the share intent in EXTRA_INTENT; the untyped getter is deprecated,
        // hence the suppression.
        @Suppress("DEPRECATION") val sent = lastOutside().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Ark Technologies Demo", sent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=com.lanredor.arktrader"))
    }

    /** A week after the first start, the user opens the app again: the rating dialog asks for stars. */
    private fun aWeekLater(): Activity {
        // Stores an install time 8 days back: 8 × 24 × 3 600 000 ms = 691 200 000 ms, more than
        // the week before the rating dialog appears.
        ATraderApp.prefs.push("installedDate", System.currentTimeMillis() - 8 * 24 * 3600_000L)
        return Host.start(Intent(Host.app, MainActivity::class.java))
    }

    private fun rate(stars: Int) {
        val dialog = dialogs().last() as android.app.AlertDialog
        val ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // OK stays disabled until stars are chosen.
        assertTrue(!ok.isEnabled)
        // A depth-first search of the dialog's views that returns the first RatingBar.
        fun bar(v: View): RatingBar? = v as? RatingBar ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { bar(g.getChildAt(it)) } }
        bar(dialog.window!!.decorView)!!.rating = stars.toFloat()
        ok.performClick()
        Host.idle()
    }

    @Test
    fun highRatingOpensTheStorePage() {
        Host.login()
        val again = aWeekLater()
        rate(5)
        Host.follow(again)
        // Five stars lead to the store page intent.
        assertEquals("market://details?id=com.lanredor.arktrader", lastOutside().data.toString())
    }

    @Test
    fun lowRatingThanksTheUserAndIsNotAskedAgain() {
        Host.login()
        aWeekLater()
        rate(2)
        // Two stars only show a thank-you toast.
        assertEquals("Thanks for your feedback on Ark Technologies Demo.", ShadowToast.getTextOfLatestToast())
        val shown = dialogs().size
        aWeekLater()
        // A second start a week later must show no new dialog, so the dialog count stays the same.
        assertEquals(shown, dialogs().size)
    }
}
