/*
 * Shares one WebView setup among the web screens and leaves only showPage to subclasses.
 * onCreateView configures the WebView, showPage runs from onViewCreated and on each un-hide, and
 * onDestroyView clears binding. Subclasses therefore reach the view only through the nullable
 * binding. Whenever a page finishes loading, AppConfig.setActivityModes is applied to the current
 * activity.
 */
package com.lanredor.arktrader.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.databinding.InAppWebviewFragmentBinding

/**
 * A web page in the in-app WebView layout (InAppWebviewFragment, EconomicCalFragment): [showPage] sets the
 * toolbar title and loads the page when the view is made and again each time the screen is shown.
 */
abstract class WebPageFragment : BaseFragment() {

    /**
     * Nullable so the view can be let go in onDestroyView. Subclasses reach it only through safe
     * calls.
     */
    protected var binding: InAppWebviewFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A local val, so the setup below needs no null checks on the field.
        val binding = InAppWebviewFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.webViewChart.usePageSettings()
        binding.webViewChart.webChromeClient = WebChromeClient()
        binding.webViewChart.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Runs after every page load. It does nothing when there is no current activity.
                ATraderApp.currentActivity()?.let { AppConfig.setActivityModes(it) }
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showPage()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) showPage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment no longer holds the destroyed view.
        binding = null
    }

    protected abstract fun showPage()
}

/** The settings of the app's in-app web pages and its chart page: scripts and storage on, no file access. */
@SuppressLint("SetJavaScriptEnabled")
fun WebView.usePageSettings() = with(settings) {
    javaScriptEnabled = true
    domStorageEnabled = true
    // Pages can read neither local files nor content providers.
    allowFileAccess = false
    allowContentAccess = false
    // Shows page text at 100 percent, whatever the system font scale.
    textZoom = 100
}
