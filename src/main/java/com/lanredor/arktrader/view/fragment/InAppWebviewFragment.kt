package com.lanredor.arktrader.view.fragment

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
 * In-app browser (support page). MainActivity keeps one instance and rewrites [title] and [url]
 * before each show, so the page and the toolbar title are loaded again whenever it is shown.
 */
class InAppWebviewFragment : BaseFragment() {

    @set:JvmName("setPageTitle")
    var title: String = ""
    var url: String = ""

    private var binding: InAppWebviewFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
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
        showPage()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden, the page is dropped; shown again, the current url is loaded afresh.
        if (hidden) binding?.webViewChart?.loadUrl("about:blank") else showPage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun showPage() {
        setTitle(title)
        if (url.isNotEmpty()) binding?.webViewChart?.loadUrl(url)
    }

    companion object {
        fun newInstance() = InAppWebviewFragment()
    }
}
