/*
 * A WebPageActivity whose page comes from the intent. showPage sets the optional title and loads
 * the URL that formUrl builds from the extras.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import com.lanredor.arktrader.data.repository.UserRepository

/**
 * The broker's own web form inside the app: real account, demo registration, forgotten or changed
 * password. Extras: "URL", "AppendDetails" ("true" adds ?username=&id= of the first account, as
 * the support page gets them) and "IntentTitle" (string resource id of the title).
 */
class RegisterRealActivity : WebPageActivity() {

    override fun showPage(savedInstanceState: Bundle?) {
        val titleId = intent.getIntExtra("IntentTitle", 0)
        // Zero means there is no title extra, and the layout's own title stays.
        if (titleId != 0) binding.toolbarTitle.setText(titleId)
        binding.webViewCalendar.loadUrl(formUrl())
    }

    private fun formUrl(): String {
        var url = intent.getStringExtra("URL") ?: ""
        // For example, "example.com/form/" with AppendDetails "true" becomes
        // "example.com/form?username=…&id=…" after the trailing slash is dropped.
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
}
