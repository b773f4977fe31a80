package com.lanredor.arktrader.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.databinding.InAppWebviewFragmentBinding

/**
 * The economic calendar: a web page (the setting economicCalendarUrl of res/values/config.xml) in the
 * same WebView layout as the in-app browser. The page
 * follows the app's language and is loaded again each time the screen is shown, so it is current.
 */
class EconomicCalFragment : BaseFragment() {

    private var binding: InAppWebviewFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.let { setTitle(it.getString(R.string.economic_calendar_screen_title)) }
        val binding = InAppWebviewFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        with(binding.webViewChart.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = false
            allowContentAccess = false
            textZoom = 100
        }
        binding.webViewChart.webChromeClient = WebChromeClient()
        binding.webViewChart.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                ATraderApp.currentActivity()?.let { AppConfig.setActivityModes(it) }
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadCalendar()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            activity?.let { setTitle(it.getString(R.string.economic_calendar_screen_title)) }
            loadCalendar()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun loadCalendar() {
        val language = AppManager.getInstance().currentLanguage()
        binding?.webViewChart?.loadUrl("${getString(R.string.economicCalendarUrl)}?lang=$language")
    }

    companion object {
        fun newInstance() = EconomicCalFragment()
    }
}
