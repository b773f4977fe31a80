/*
 * Places the quotes widget through the shadow AppWidgetManager and builds its list rows from
 * SymbolWidgetService's factory as a launcher would, then compares them with the app's quotes
 * list. It refreshes the widget and checks that the stamp changed. Finally it gives the widget's
 * ListView the built rows, so an item click starts the app's launch activity carrying the clicked
 * position.
 */
package com.lanredor.arktrader.quotes

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.utils.SymbolWidgetProvider
import com.lanredor.arktrader.utils.SymbolWidgetService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * The home-screen widget of the quotes list. The test is the launcher: it places the widget, binds the
 * list's RemoteViewsService as the launcher does, shows its rows, taps refresh and a row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WidgetJobTest {
    @Test
    fun theWidgetListsTheQuotesRefreshesAndOpensTheApp() {
        val main = Host.login()
        val quotes = main.at<RecyclerView>(R.id.rv_symbols)
        // Waiting for the first tick means the widget rows are built from the same live prices the
        // app shows.
        Host.waitUntil { Screen.row(quotes, "EURUSD")?.let { Screen.text(it, R.id.tv_bid) } == "1.00000" }

        val widgets = shadowOf(AppWidgetManager.getInstance(Host.app))
        // createWidget runs the provider for a new id, and getViewFor returns the widget's
        // inflated view.
        val id = widgets.createWidget(SymbolWidgetProvider::class.java, R.layout.symbol_widget)
        val widget = widgets.getViewFor(id)
        val list = widget.at<ListView>(R.id.widget_list)
        val factory = Robolectric.setupService(SymbolWidgetService::class.java)
            .onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        // onCreate then onDataSetChanged, the order the framework calls them, so the factory holds
        // its data before count and getViewAt are read.
        factory.onCreate()
        factory.onDataSetChanged()
        // the launcher marks each row as a list child (RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD) and shows it in a frame
        val rows = (0 until factory.count).map {
            val row = factory.getViewAt(it)
            ReflectionHelpers.callInstanceMethod<Unit>(row, "addFlags", ReflectionHelpers.ClassParameter.from(Int::class.java, 2))
            // apply inflates each RemoteViews into real views under the frame, so rows can be
            // searched like any view.
            FrameLayout(Host.app).apply { addView(row.apply(Host.app, this)) }
        }
        // The widget must list the same symbols in the same order as the app.
        assertEquals(Screen.names(quotes), rows.map { Screen.text(it, R.id.tv_symbol) })
        assertEquals("1.00000", Screen.text(rows.first { Screen.text(it, R.id.tv_symbol) == "EURUSD" }, R.id.tv_bid))

        val stamp = widget.at<TextView>(R.id.lastUpdatedDate).text.toString()
        // Sleeping just over a second makes a stamp taken at refresh differ from the first, even
        // at one-second resolution.
        Thread.sleep(1100)
        widget.at<View>(R.id.refresh_button).performClick()
        Host.idle()
        // The refresh sets new views, so the widget view is fetched again instead of reading the
        // old one.
        val refreshed = widgets.getViewFor(id)
        assertNotEquals(stamp, refreshed.at<TextView>(R.id.lastUpdatedDate).text.toString())
        assertEquals(View.VISIBLE, refreshed.at<View>(R.id.refresh_button).visibility)

        // The ListView needs an adapter and a layout before performItemClick can hand a row to the
        // click handling set on the widget list.
        list.adapter = object : BaseAdapter() {
            override fun getCount() = rows.size
            override fun getItem(position: Int) = rows[position]
            override fun getItemId(position: Int) = factory.getItemId(position)
            override fun getView(position: Int, convertView: View?, parent: android.view.ViewGroup?) = rows[position]
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        // Clicks the second row; its position 1 must come back in the started intent's
        // LIST_ITEM_CLICKED_ACTION extra.
        list.performItemClick(rows[1], 1, factory.getItemId(1))
        Host.idle()
        val opened = shadowOf(Host.app).peekNextStartedActivity()
        assertEquals(1, opened.getIntExtra("LIST_ITEM_CLICKED_ACTION", -1))
        // The click opens the app's launcher activity.
        assertEquals(Host.app.packageManager.getLaunchIntentForPackage(Host.app.packageName)!!.component, opened.component)
        // Following from main yields a new activity, not main itself.
        assertTrue(Host.follow(main) !== main)
    }
}
