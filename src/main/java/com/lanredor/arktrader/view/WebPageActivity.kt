/*
 * Shared base for full-screen web pages: onCreate builds the toolbar and sets up the WebView, then
 * calls the subclass's showPage, which must set the toolbar title and load or restore the page.
 * The back key steps through the WebView history before closing; the toolbar's up button closes at
 * once.
 */
package com.lanredor.arktrader.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebViewClient
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.databinding.WebviewActivityBinding

/**
 * A web page under the app's toolbar (WebViewActivity, RegisterRealActivity): [showPage] sets the title and
 * loads the page. Links stay inside the screen; back goes back in the page history first.
 */
abstract class WebPageActivity : BaseActivity() {

    protected lateinit var binding: WebviewActivityBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        binding = WebviewActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // For Arabic, the up arrow becomes ic_forward to match a right-to-left layout.
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }

        binding.webViewCalendar.settings.javaScriptEnabled = true
        binding.webViewCalendar.settings.domStorageEnabled = true
        // With a WebViewClient set, links load inside this WebView instead of an outside browser.
        binding.webViewCalendar.webViewClient = WebViewClient()
        // Called last, so the first load already runs with JavaScript and DOM storage enabled.
        showPage(savedInstanceState)
    }

    protected abstract fun showPage(savedInstanceState: Bundle?)

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (binding.webViewCalendar.canGoBack()) {
            binding.webViewCalendar.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
