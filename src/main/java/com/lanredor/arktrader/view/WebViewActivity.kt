/*
 * Sets the toolbar title from the intent and loads its url; after the screen is recreated, it
 * restores the saved history instead of loading again.
 */
package com.lanredor.arktrader.view

import android.os.Bundle

/**
 * Shows one web page ("url") under a toolbar titled "title": terms and conditions, help, privacy
 * policy and news articles. The page history is kept over a restart of the screen.
 */
class WebViewActivity : WebPageActivity() {

    override fun showPage(savedInstanceState: Bundle?) {
        binding.toolbarTitle.text = intent.getStringExtra("title") ?: ""
        if (savedInstanceState != null) {
            binding.webViewCalendar.restoreState(savedInstanceState)
        } else {
            binding.webViewCalendar.loadUrl(intent.getStringExtra("url") ?: "")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The WebView state goes into the same bundle that showPage later receives for
        // restoreState.
        binding.webViewCalendar.saveState(outState)
        super.onSaveInstanceState(outState)
    }
}
