package com.lanredor.arktrader.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebViewClient
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.WebviewActivityBinding

/**
 * The broker's own web form inside the app: real account, demo registration, forgotten or changed
 * password. Extras: "URL", "AppendDetails" ("true" adds ?username=&id= of the first account, as
 * the support page gets them) and "IntentTitle" (string resource id of the title).
 */
class RegisterRealActivity : BaseActivity() {

    private lateinit var binding: WebviewActivityBinding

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
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }

        val titleId = intent.getIntExtra("IntentTitle", 0)
        if (titleId != 0) binding.toolbarTitle.setText(titleId)

        binding.webViewCalendar.settings.javaScriptEnabled = true
        binding.webViewCalendar.settings.domStorageEnabled = true
        binding.webViewCalendar.webViewClient = WebViewClient()
        binding.webViewCalendar.loadUrl(formUrl())
    }

    private fun formUrl(): String {
        var url = intent.getStringExtra("URL") ?: ""
        if (intent.getStringExtra("AppendDetails").equals("true", true)) {
            val account = UserRepository.accounts.firstOrNull()
            if (url.endsWith("/")) url = url.dropLast(1)
            url = "$url?username=${account?.userName}&id=${account?.accountId}"
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://$url"
        }
        return url
    }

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
