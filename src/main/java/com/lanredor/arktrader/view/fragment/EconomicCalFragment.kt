/*
 * Supplies WebPageFragment's showPage. It sets the calendar title and loads the configured URL
 * with the current language added as a lang query parameter: a base of <base> and language "en"
 * give "<base>?lang=en".
 */
package com.lanredor.arktrader.view.fragment

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager

/**
 * The economic calendar: a web page (the setting economicCalendarUrl of res/values/config.xml) in the
 * same WebView layout as the in-app browser. The page
 * follows the app's language and is loaded again each time the screen is shown, so it is current.
 */
class EconomicCalFragment : WebPageFragment() {

    override fun showPage() {
        activity?.let { setTitle(it.getString(R.string.economic_calendar_screen_title)) }
        val language = AppManager.getInstance().currentLanguage()
        // binding is null once the view is destroyed, and then the load is skipped.
        binding?.webViewChart?.loadUrl("${getString(R.string.economicCalendarUrl)}?lang=$language")
    }

    companion object {
        fun newInstance() = EconomicCalFragment()
    }
}
