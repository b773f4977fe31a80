/*
 * Shows a withdrawal web page inside a WebView. Its address comes from the current server's
 * withdraw URL, or a fixed default when that is empty, followed by the first account's username
 * and id as query parameters. onActivityCreated builds the address first and then configures the
 * WebView, because setUpView loads whatever withdrawUrl holds. Links that are not network URLs are
 * handed to other apps through ACTION_VIEW intents. The page is blanked when the fragment is
 * stopped or hidden, and the address is rebuilt and reloaded when it returns, so a server or
 * account change takes effect.
 */
package com.lanredor.arktrader.view.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.WithdrawFragmentBinding

class WithdrawFragment : BaseFragment() {
    private lateinit var binding: WithdrawFragmentBinding
    private val baseWithdrawUrl : String = "https://portal.example/"
    /**
     * Rebuilt on every loadWithdrawURL call.
     */
    private var withdrawUrl : String = baseWithdrawUrl
    /**
     * Set by onStop so that onStart knows the page was replaced by a blank one.
     */
    private var blankedOnStop : Boolean = false

    companion object {
        fun newInstance(): WithdrawFragment {
            return WithdrawFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        getActivity()?.let { setTitle(it.getString(R.string.withdraw_fund)) }
        toolBar()?.text = getActivity()?.getString(R.string.withdraw_fund)
        binding = WithdrawFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadWithdrawURL()
        setUpView()
    }
    fun loadWithdrawURL() {
        // Starting again from the base keeps the query string from being appended a second time.
        withdrawUrl = baseWithdrawUrl
        if(ServersRepository.currentServer.onlineWithdrawURL.count() > 0) {
            withdrawUrl = ServersRepository.currentServer.onlineWithdrawURL
        }
        // With no accounts both values are empty, so the parameters are still sent with empty
        // values.
        var usenameQuery : String = UserRepository.accounts.firstOrNull()?.userName ?: ""
        var accountIDQuery : String = UserRepository.accounts.firstOrNull()?.accountId ?:""
        // Example: a base ending in "withdraw/" becomes "withdraw?username=a%20b&id=42" for
        // username "a b" and id "42".
        if(withdrawUrl.endsWith("/")){
            withdrawUrl = withdrawUrl.dropLast(1)
        }
        withdrawUrl += "?username=" + Uri.encode(usenameQuery)+ "&id=" +  Uri.encode(accountIDQuery)
    }

    fun setUpView()
    {
        binding.webViewWithdraw.settings.setJavaScriptEnabled(true);
        binding.webViewWithdraw.settings.setAllowFileAccess(true);
        binding.webViewWithdraw.settings.setTextZoom(100);
        binding.webViewWithdraw.settings.domStorageEnabled = true;
        binding.webViewWithdraw.settings.setAllowContentAccess(true);
        binding.webViewWithdraw.setWebChromeClient(object : WebChromeClient() {})
        binding.webViewWithdraw.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Reapplies the activity display modes after every page finishes loading.
                ATraderApp.currentActivity()?.let { AppConfig.setActivityModes(it) }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // Returning false for network URLs lets the WebView load them itself. Every other URL
            // returns true and is opened outside the WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (URLUtil.isNetworkUrl(url)) {
                    return false
                }
                if (appInstalledOrNot(url!!) || Uri.parse(url).scheme != null) {
                    val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } else {
                    var urltoLoad = url
                    if (!url.startsWith("http://") && !url.startsWith("https://")) urltoLoad = "http://$url"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urltoLoad))
                    startActivity(intent)
                }
                return true
            }
        }

        binding.webViewWithdraw.loadUrl(withdrawUrl)
    }

    private fun appInstalledOrNot(uri: String): Boolean {
        // getPackageInfo throws NameNotFoundException when no package has that name, which leads
        // to the false result.
        val pm: PackageManager = ATraderApp.appContext.packageManager
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }
    
    override fun onStop() {
        // Replaces the page while the fragment is not visible, and the flag records that a reload
        // is owed.
        binding.webViewWithdraw.loadUrl("about:blank")
        blankedOnStop = true
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // A hidden fragment stays blank until onHiddenChanged shows it; the flag is cleared in
        // either case.
        if (blankedOnStop && !isHidden) {
            loadWithdrawURL()
            binding.webViewWithdraw.loadUrl(withdrawUrl)
        }
        blankedOnStop = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Mirrors the onStop and onStart handling for fragments that are hidden and shown rather
        // than stopped.
        if(hidden) {
            binding.webViewWithdraw.loadUrl("about:blank")
        }else {
            loadWithdrawURL()
            binding.webViewWithdraw.loadUrl(withdrawUrl)
        }
    }
}
