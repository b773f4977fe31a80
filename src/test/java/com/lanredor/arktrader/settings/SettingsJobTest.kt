package com.lanredor.arktrader.settings

import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.dbl
import com.lanredor.arktrader.stub.str
import com.lanredor.arktrader.view.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.Locale

/** J51: each setting is kept and applied where the app uses it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsJobTest {
    private var positions = -1
    private var history = -1

    /** The gateway outlives the test: the one-click deal goes again. */
    @After
    fun dropDeal() {
        if (positions < 0) return
        with(Gateway.state) { synchronized(this) {
            while (this.positions.size > this@SettingsJobTest.positions) this.positions.removeAt(this.positions.size - 1)
            while (this.history.size > this@SettingsJobTest.history) this.history.removeAt(this.history.size - 1)
        } }
    }

    private val locale = Locale.getDefault()

    /** What a new process starts with, which the JVM of the tests keeps: the default locale and night mode. */
    @After
    fun freshProcess() {
        Locale.setDefault(locale)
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
        main.findViewById<Spinner>(R.id.sp_updateFrequency)!!.setSelection(4)
        Host.idle()
        assertEquals(View.GONE, main.findViewById<View>(R.id.llStickyScript)!!.visibility)
        assertEquals(1000, AppManager.getInstance().updateFrequency)
        Host.screenshot(main, "settings")

        Host.drawer(main, "Quotes")
        assertTrue(Host.waitUntil { main.findViewById<View>(R.id.tabQuoteGrouping)!!.visibility == View.VISIBLE })
        assertEquals(View.GONE, main.findViewById<View>(R.id.llStickyScript)!!.visibility)

        // a one-click buy takes the default amount, silently
        var sounds = 0
        ShadowMediaPlayer.setCreateListener { _, _ -> sounds++ }
        positions = Gateway.state.positions.size; history = Gateway.state.history.size
        main.switch(R.id.sw_oneClick).performClick()
        val list = main.findViewById<RecyclerView>(R.id.rv_symbols)!!
        assertTrue(Host.waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.cl_buy) != null })
        val buy = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cl_buy)!!
        val at = IntArray(2).also { buy.getLocationInWindow(it) }; val origin = IntArray(2).also { list.getLocationInWindow(it) }
        Host.tap(list, (at[0] - origin[0] + buy.width / 2).toFloat(), (at[1] - origin[1] + buy.height / 2).toFloat())
        assertTrue(Host.waitUntil { Gateway.state.positions.size > positions })
        val deal = Gateway.state.positions.last()
        assertEquals(1.5, deal.dbl("posAmount"), 1e-9)
        assertEquals("1002", deal.str("userId"))
        Host.waitUntil(2) { false }
        assertEquals(0, sounds)
    }

    @Test
    fun keepScreenOnIsAppliedToTheWindow() {
        val main = UserSteps.settings()
        assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        main.switch(R.id.chb_alwaysOn).performClick()
        assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON == 0)
        val next = Host.follow(main)
        assertTrue(next is MainActivity && next !== main)
        assertFalse(ATraderApp.prefs.pull("isAlwaysOn", true))
        assertTrue(next.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON == 0)
    }

    @Test
    fun darkThemeAndLanguageRedrawTheApp() {
        val main = UserSteps.settings()
        main.switch(R.id.chb_theme).performClick()
        assertTrue(Host.waitUntil { ATraderApp.mainActivity !== main })
        val dark = ATraderApp.mainActivity
        assertEquals(Configuration.UI_MODE_NIGHT_YES, dark.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertTrue(ATraderApp.prefs.pull("is_night_mode", false))

        Host.drawer(dark, "Settings")
        UserSteps.dismissIntros(dark)
        dark.findViewById<Spinner>(R.id.sp_language)!!.setSelection(1)
        assertTrue(Host.waitUntil { ATraderApp.mainActivity !== dark })
        val arabic = ATraderApp.mainActivity
        Host.screenshot(arabic, "arabic")
        assertEquals("ar", ATraderApp.prefs.pull("selectedLanguage", "en"))
        assertEquals("ar", arabic.resources.configuration.locales[0].language)
    }
}
