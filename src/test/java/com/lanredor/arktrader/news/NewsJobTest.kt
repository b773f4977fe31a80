/*
 * Drives the news screens from the side menu. A feed row's tap is checked for the address it
 * sends, then the same intent is replayed with the local feed address, so NewsDetailActivity
 * parses and lists two articles and a tapped article opens in WebViewActivity. A row whose intent
 * is left as it is goes to its outside address; the failed request shows the empty text, hides the
 * progress bar and raises a snackbar. Host supplies login, navigation, polling and screenshots.
 */
package com.lanredor.arktrader.news

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.view.NewsDetailActivity
import com.lanredor.arktrader.view.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The news list and a feed's articles. The five feeds are outside servers, out of reach here: a feed row
 * hands its address to NewsDetailActivity, which then takes its error path; the parse and display path reads
 * the stand-in feed (stubs/gateway/static/news.xml), handed over as the same "url" extra.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NewsJobTest {
    /**
     * Served by the local gateway; both parsing tests read this one document, so both expect the
     * same first article title.
     */
    private val feed = "http://127.0.0.1:8480/static/news.xml"

    /** Taps the news row [row] and returns the intent it sent, with the stand-in feed in place of the outside one. */
    private fun openRow(row: Int, outsideUrl: String): Intent {
        val main = Host.login()
        Host.drawer(main, "News")
        main.findViewById<View>(row)!!.performClick()
        // nextStartedActivity takes the intent the row's click recorded without starting anything,
        // so the caller starts the activity itself through Host.start.
        val intent = shadowOf(Host.app).nextStartedActivity
        assertEquals(outsideUrl, intent.getStringExtra("url"))
        // putExtra overwrites the url extra on this same intent and returns it, so the intent's
        // other extras travel with the rewritten address.
        return intent.putExtra("url", feed)
    }

    /**
     * Reads android.R.id.text1 of each attached child, in on-screen order; a row scrolled out of
     * view would not be counted, which does not matter for a two-article feed.
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text1)!!.text.toString() }

    @Test
    fun readsTheArticlesOfAFeedAndOpensOne() {
        // the FXStreet row: its text is read raw and mended before it is parsed
        val detail = Host.start(openRow(R.id.tv_fx_street, "http://xml.fxstreet.com/news/forex-news/index.xml")) as NewsDetailActivity
        val list = detail.findViewById<RecyclerView>(R.id.rv_news)!!
        // The list fills after the feed is fetched and parsed, so the test polls until two rows
        // are attached; assertTrue fails if the wait gives up.
        assertTrue(Host.waitUntil { list.childCount == 2 })
        Host.screenshot(detail, "news-feed")
        assertEquals("FXStreet", detail.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
        assertEquals(listOf("Gold holds above 2,350 ahead of the payrolls", "Euro edges up as bund yields ease"), titles(list))
        // The second row is the euro article; its link carries a fragment, which must reach
        // WebViewActivity as part of its url extra.
        list.getChildAt(1).performClick()
        val article = Host.follow(detail) as WebViewActivity
        assertEquals("http://127.0.0.1:8480/static/news.html#euro", article.intent.getStringExtra("url"))
    }

    @Test
    fun theParserReadsTheOtherFeeds() {
        // A second feed row checked against its own outside address; after the rewrite the same
        // parser must list the same two articles.
        val detail = Host.start(openRow(R.id.tv_daily_fx, "https://www.dailyforex.com/rss/forexnews.xml"))
        val list = detail.findViewById<RecyclerView>(R.id.rv_news)!!
        assertTrue(Host.waitUntil { list.childCount == 2 })
        assertEquals("Gold holds above 2,350 ahead of the payrolls", titles(list)[0])
    }

    @Test
    fun anUnreachableFeedShowsTheErrorAndAnEmptyList() {
        val main = Host.login()
        Host.drawer(main, "News")
        // This row's intent is not rewritten, so NewsDetailActivity requests the outside address,
        // which is unreachable from the test.
        main.findViewById<View>(R.id.tv_fx_week)!!.performClick()
        val detail = Host.follow(main) as NewsDetailActivity
        val empty = detail.findViewById<View>(R.id.tv_empty)!!
        // A longer wait than the default, since the failed request can take a while before the
        // error path runs.
        assertTrue(Host.waitUntil(30) { empty.visibility == View.VISIBLE })
        Host.screenshot(detail, "news-error")
        assertEquals(View.GONE, detail.findViewById<View>(R.id.progress_bar)!!.visibility)
        // single() fails unless exactly one Snackbar layout is in the window, so a repeated error
        // message would also fail the test.
        val snack = Host.views(detail.window.decorView, Snackbar.SnackbarLayout::class.java).single()
        assertTrue(Host.views(snack, TextView::class.java).any { it.text.toString() == "An error has occurred. Please retry" })
    }
}
