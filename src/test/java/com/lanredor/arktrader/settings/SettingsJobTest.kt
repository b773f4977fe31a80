/*
 * Verifies that each setting is stored and takes effect on the screens that use it: one-click
 * amount, quote grouping, sticky symbols, sound, update frequency, keep-screen-on, dark theme,
 * language and the toolbar title. Two @After methods undo effects that would outlive a test.
 * dropDeal trims the deal a one-click test placed on the shared gateway, and freshProcess resets
 * the JVM's default locale and AppCompat's default night mode. Tests that change the theme or
 * language wait for ATraderApp.mainActivity to be a new instance before reading the screen.
 */
package com.lanredor.arktrader.settings

import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.session.drawerRow
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.dbl
import com.lanredor.arktrader.stub.str
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.Locale

/** Each setting is kept and applied where the app uses it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsJobTest {
    /**
     * Sizes of the gateway's positions and history before the deal; -1 means no deal was placed,
     * so dropDeal does nothing.
     */
    private var positions = -1
    private var history = -1

    /** The gateway outlives the test: the one-click deal goes again. */
    @After
    fun dropDeal() {
        if (positions < 0) return
        // Trims under the gateway state's lock, removing from the end down to the recorded sizes.
        // With recorded sizes 3 and 5, a positions list of 4 loses its last entry and a history of
        // 5 is kept.
        with(Gateway.state) { synchronized(this) {
            while (this.positions.size > this@SettingsJobTest.positions) this.positions.removeAt(this.positions.size - 1)
            while (this.history.size > this@SettingsJobTest.history) this.history.removeAt(this.history.size - 1)
        } }
    }

    /**
     * Captured when the test instance is created, before any test changes the default.
     */
    private val locale = Locale.getDefault()

    /** What a new process starts with, which the JVM of the tests keeps: the default locale and night mode. */
    @After
    fun freshProcess() {
        Locale.setDefault(locale)
        // Reflection writes the private static field that holds the default night mode, setting it
        // back to MODE_NIGHT_NO.
        AppCompatDelegate::class.java.getDeclaredField("sDefaultNightMode").apply { isAccessible = true }.setInt(null, AppCompatDelegate.MODE_NIGHT_NO)
    }

    private fun MainActivity.switch(id: Int) = findViewById<SwitchCompat>(id)!!

    @Test
    fun quotesFollowTheOneClickAmountGroupingStickySymbolsSoundsAndFrequency() {
        val main = UserSteps.settings()
        main.findViewById<EditText>(R.id.etOneClickAmount)!!.setText("1.5")
        main.switch(R.id.chb_sound).performClick()
        main.switch(R.id.chb_quoteGrouping).performClick()
        main.switch(R.id.chb_stickyScript).performClick()
        // Spinner position 4 must give an update frequency of 1000, as checked below.
        main.findViewById<Spinner>(R.id.sp_updateFrequency)!!.setSelection(4)
        Host.idle()
        // Sticky symbols switched off hide the sticky row here, and later on the quotes screen
        // too.
        assertEquals(View.GONE, main.findViewById<View>(R.id.llStickyScript)!!.visibility)
        assertEquals(1000, AppManager.getInstance().updateFrequency)
        Host.screenshot(main, "settings")

        Host.drawer(main, "Quotes")
        assertTrue(Host.waitUntil { main.findViewById<View>(R.id.tabQuoteGrouping)!!.visibility == View.VISIBLE })
        assertEquals(View.GONE, main.findViewById<View>(R.id.llStickyScript)!!.visibility)

        // a one-click buy takes the default amount, silently
        var sounds = 0
        // Counts every MediaPlayer created; with sound switched off, the count must stay 0.
        ShadowMediaPlayer.setCreateListener { _, _ -> sounds++ }
        // Recorded before the deal so that dropDeal can remove it afterwards.
        positions = Gateway.state.positions.size; history = Gateway.state.history.size
        main.switch(R.id.sw_oneClick).performClick()
        val list = main.findViewById<RecyclerView>(R.id.rv_symbols)!!
        assertTrue(Host.waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.cl_buy) != null })
        val buy = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cl_buy)!!
        // Window positions of the buy button and the list. For example, a button at (300, 900)
        // that is 100×60, in a list at (0, 600), gives a tap at (350, 330) inside the list.
        val at = IntArray(2).also { buy.getLocationInWindow(it) }; val origin = IntArray(2).also { list.getLocationInWindow(it) }
        Host.tap(list, (at[0] - origin[0] + buy.width / 2).toFloat(), (at[1] - origin[1] + buy.height / 2).toFloat())
        assertTrue(Host.waitUntil { Gateway.state.positions.size > positions })
        val deal = Gateway.state.positions.last()
        // The deal takes the amount typed into the one-click field.
        assertEquals(1.5, deal.dbl("posAmount"), 1e-9)
        assertEquals("1002", deal.str("userId"))
        // Leaves time for a late sound before the count is checked.
        Host.waitUntil(2) { false }
        assertEquals(0, sounds)
    }

    @Test
    fun keepScreenOnIsAppliedToTheWindow() {
        val main = UserSteps.settings()
        // Keep-screen-on is set on the window before the switch is touched.
        assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        main.switch(R.id.chb_alwaysOn).performClick()
        // Switching it off clears the flag on the current window at once.
        assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON == 0)
        // The change also starts a new MainActivity, whose window must lack the flag too. The
        // preference is read with default true, so a missing key fails.
        val next = Host.follow(main)
        assertTrue(next is MainActivity && next !== main)
        assertFalse(ATraderApp.prefs.pull("isAlwaysOn", true))
        assertTrue(next.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON == 0)
    }

    @Test
    fun darkThemeRedrawsTheApp() {
        val main = UserSteps.settings()
        main.switch(R.id.chb_theme).performClick()
        // The theme change brings up a new main screen, which must be in night mode, with the
        // choice saved.
        assertTrue(Host.waitUntil { ATraderApp.mainActivity !== main })
        val dark = ATraderApp.mainActivity
        assertEquals(Configuration.UI_MODE_NIGHT_YES, dark.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertTrue(ATraderApp.prefs.pull("is_night_mode", false))

    }

    /**
     * The chosen language shows on the quotes, the deals, the side menu and the settings (Arabic right to left),
     * and again after a new start; English again last.
     */
    @Test
    fun theScreensSpeakTheChosenLanguage() {
        var main = UserSteps.settings()
        // spinner entry: the quotes' "Symbol", the side menu's "Settings", the settings' "General"
        val languages = listOf(1 to listOf("الرمز", "الإعدادات", "عام"), 2 to listOf("सिंबल", "सेटिंग्स", "सामान्य"),
            3 to listOf("品种", "设置", "通用"), 0 to listOf("Symbol", "Settings", "General"))
        // Polls until a shown TextView in the activity has exactly this text.
        fun shows(activity: android.app.Activity, text: String) =
            Host.waitUntil { Host.views(activity.window.decorView, TextView::class.java).any { it.isShown && it.text.toString() == text } }
        for ((entry, words) in languages) {
            val before = main
            main.findViewById<Spinner>(R.id.sp_language)!!.setSelection(entry)
            // Each selection replaces the main screen, so the loop waits for the new instance and
            // continues with it.
            assertTrue(Host.waitUntil { ATraderApp.mainActivity !== before })
            main = ATraderApp.mainActivity
            assertTrue(shows(main, words[0]))
            if (entry == 1) {
                Host.screenshot(main, "arabic")
                // the deals' texts of the layouts: "Positions" and "Orders"
                main.findViewById<BottomNavigationView>(R.id.bottom_nav)!!.selectedItemId = R.id.item_deals
                assertTrue(shows(main, "المراكز") && shows(main, "الأوامر"))
                // the app starts anew: the process' locale is the device's again, the saved choice stays
                Locale.setDefault(locale)
                // Qualifiers built from the saved locale; for example, en_US gives "+en-rUS".
                RuntimeEnvironment.setQualifiers("+" + locale.language + "-r" + locale.country)
                var top = Host.launch()
                // The restart gets a longer wait while the chain from the launcher screen is
                // followed to the main screen.
                assertTrue(Host.waitUntil(30) { top = Host.follow(top); top is MainActivity && shows(top, words[0]) })
                assertEquals(View.LAYOUT_DIRECTION_RTL, top.window.decorView.layoutDirection)
                // its login screen, after a log out
                drawerRow(top as MainActivity, top.getString(R.string.drawer_logout))!!.performClick()
                assertTrue(Host.waitUntil { top = Host.follow(top); top is LoginActivity })
                assertTrue(shows(top, "تسجيل الدخول"))
                assertEquals(View.LAYOUT_DIRECTION_RTL, top.window.decorView.layoutDirection)
                // Logging in again returns to a main screen, which the rest of the loop uses.
                top.findViewById<View>(R.id.btn_login)!!.performClick()
                assertTrue(Host.waitUntil(30) { top = Host.follow(top); top is MainActivity })
                main = top as MainActivity
            }
            Host.drawer(main, words[1])
            UserSteps.dismissIntros(main)
            assertEquals(words[2], main.findViewById<TextView>(R.id.tv_general)!!.text.toString())
            // Only entry 1, Arabic, lays the screen out right to left.
            assertEquals(entry == 1, main.window.decorView.layoutDirection == View.LAYOUT_DIRECTION_RTL)
        }
    }

    /** The toolbar names the screen shown: the quotes after Settings and after Deals, the deals again after the quotes. */
    @Test
    fun theTitleNamesTheScreenShown() {
        val main = UserSteps.settings()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_nav)!!
        val title = main.findViewById<TextView>(R.id.toolbar_title)!!
        // The pairs repeat, so the title must follow every switch, not only the first one.
        for ((item, name) in listOf(R.id.item_quotes to "Quotes", R.id.item_deals to "Deals", R.id.item_quotes to "Quotes", R.id.item_deals to "Deals")) {
            bar.selectedItemId = item
            // Host.idle runs before the title is read.
            Host.idle()
            assertEquals(name, title.text.toString())
        }
    }
}
