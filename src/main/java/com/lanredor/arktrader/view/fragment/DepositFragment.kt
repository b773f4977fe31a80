/*
 * Shows the deposit page inside a WebView, building its address from the current server's deposit
 * URL and the first loaded account. onViewCreated builds the URL with loadDepositURL, then
 * setUpView configures the WebView and loads it. onHiddenChanged blanks the page when the fragment
 * is hidden, and rebuilds and reloads it when the fragment is shown. When no account is loaded
 * yet, loadDepositURL waits for the first user-list emission and then loads the page itself. Links
 * without an http or https scheme leave the WebView through an ACTION_VIEW intent.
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

import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.DepositFragmentBinding

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

class DepositFragment : BaseFragment() {

    companion object {

        private const val DEFAULT_DEPOSIT_URL = "https://broker.example/"

        fun newInstance(): DepositFragment {
            val fragment = DepositFragment()
            return fragment
        }
    }

    private lateinit var binding: DepositFragmentBinding
    /**
     * Each loadDepositURL call resets this from the server or default address before adding the
     * query, so the query string never stacks across repeated calls.
     */
    private var depositUrl = DEFAULT_DEPOSIT_URL

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.let {
            setTitle(it.getString(R.string.deposit_fund))
        }

        toolBar()?.text = activity?.getString(R.string.deposit_fund)

        // Premium-commission servers overwrite the toolbar label set just above.
        if (ServersRepository.currentServer.commissionAsPremium) {
            toolBar()?.text = activity?.getString(R.string.advance_fund)
        }

        binding = DepositFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: setUpView loads depositUrl, so the URL must be built first.
        loadDepositURL()
        setUpView()
    }

    fun loadDepositURL() {
        // An empty server URL falls back to the default address.
        if (ServersRepository.currentServer.onlineDepositURL.isNotEmpty()) {
            depositUrl = ServersRepository.currentServer.onlineDepositURL
        } else {
            depositUrl = DEFAULT_DEPOSIT_URL
        }

        val _userList = UserRepository.accounts
        if (_userList.isNotEmpty()) {
            val user = _userList[0]
            val userName = user.userName
            val userId = user.accountId
            if (depositUrl.endsWith("/")) {
                depositUrl = depositUrl.dropLast(1)
            }
            depositUrl += "?username=$userName&id=$userId"
        } else {
            // Accounts not loaded yet: retry once the user list is published
            lifecycleScope.launch {
                // Only the first emission is taken. setUpView has already loaded the address
                // without the account query, so the recursive call rebuilds the URL from the
                // published list and loads it again.
                UserRepository.mUserList.asFlow().take(1).collectLatest {
                    loadDepositURL()
                    binding.webViewDeposit.loadUrl(depositUrl)
                }
            }
        }
    }

    fun setUpView() {
        binding.webViewDeposit.settings.javaScriptEnabled = true
        binding.webViewDeposit.settings.allowFileAccess = false
        binding.webViewDeposit.settings.textZoom = 100
        binding.webViewDeposit.settings.domStorageEnabled = true
        binding.webViewDeposit.settings.allowContentAccess = false
        binding.webViewDeposit.webChromeClient = object : WebChromeClient() {}

        binding.webViewDeposit.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning false lets the WebView load http and https links itself.
                if (URLUtil.isNetworkUrl(url)) {
                    return false
                } else {
                    // Other schemes go to the system as a browsable ACTION_VIEW intent, either as
                    // given when a package of that name is found or after a missing scheme is
                    // filled in.
                    if (appInstalledOrNot(url!!)) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        startActivity(intent)
                    } else {
                        // With no scheme at all, an http prefix is added so the intent has a web
                        // URI to open.
                        val mUrl =
                            if (Uri.parse(url).scheme == null)
                                "http://$url"
                            else
                                url
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(mUrl))
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        startActivity(intent)
                    }
                    // Returning true keeps the WebView from loading the non-network URL itself.
                    return true
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // After each page load, AppConfig.setActivityModes is applied to the current activity,
            // if there is one.
            override fun onPageFinished(view: WebView, url: String) {
                ATraderApp.currentActivity()?.let {
                    AppConfig.setActivityModes(it)
                }
            }
        }
        binding.webViewDeposit.loadUrl(depositUrl)
    }

    /**
     * Returns true when the package manager finds a package named by the given string, and false
     * when it throws NameNotFoundException.
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        val pm: PackageManager = ATraderApp.appContext.packageManager
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Blanking on hide and rebuilding on show means the page starts again from a freshly
            // built URL each time the fragment reappears.
            binding.webViewDeposit.loadUrl("about:blank")
        } else {
            loadDepositURL()
            binding.webViewDeposit.loadUrl(depositUrl)
        }
    }
}
