/*
 * Keeps one chart page alive across view rebuilds of the same fragment instance. onCreateView
 * wires the WebView, its JavaScript bridge and the trade buttons. onViewCreated restores the saved
 * page state or loads the page, then subscribes to UpdateChartData so each tick refreshes the
 * buttons and is pushed into the page. onDestroyView unsubscribes and saves the page into
 * webViewBundle, which the next onViewCreated reads. The symbol is shared state in
 * ChartDataRepository: the page can change it through the bridge, and chartSymbol looks it up in
 * SymbolsRepository for prices.
 */
package com.lanredor.arktrader.view.fragment

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.ChartDataRepository
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.databinding.ChartViewFragmentBinding
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.utils.UtilsGeneral
import java.util.Locale
import java.util.Observer

/**
 * Price chart of ChartDataRepository's symbol with a one-click trade bar (sell at bid, amount, buy
 * at ask) under it.
 *
 * The chart itself is the server's chart page (chartURL, else the stored selectedServerChartUrl or
 * chartUrl) in a WebView, opened with `?symbol=<name>&lang=<language>`. The page talks to the app
 * through the JavaScript object `Android`:
 * - `Android.getSymbols()` → the chartable symbols (ChartDataRepository.getSymbolJsonData()),
 * - `Android.getChartSymbol()` → the symbol's name; `Android.setChartSymbol(name)` switches it,
 * - `Android.getChartData(period, offsetDate, limit)` → the candles arrive in `onChartData(candles)`,
 * and every price change of the symbol reaches it as `onChartTick(bid, ask, time)`.
 *
 * MainActivity removes this screen when it is left; the WebView's state is kept until
 * [setWebViewBundle] drops it (a new symbol picked from a popup), and [resetChart] reloads the page
 * for a new symbol.
 */
class ChartViewFragment : BaseFragment() {

    private var binding: ChartViewFragmentBinding? = null
    /**
     * Outlives the view: written in onDestroyView, read in onViewCreated and onHiddenChanged, and
     * cleared by resetChart.
     */
    private var webViewBundle: Bundle? = null
    /**
     * Bridge methods are called off the main thread, so their view work is posted through this
     * handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()

    /**
     * The notification's arguments are ignored; onChartTick reads the current prices itself.
     */
    private val updateChartObserver = Observer { _, _ -> onChartTick() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setChartTitle()
        val binding = ChartViewFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.webViewChart.usePageSettings()
        binding.webViewChart.webChromeClient = WebChromeClient()
        binding.webViewChart.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Reached through the fragment's binding, which is null once the view is gone, so
                // a late page finish touches nothing.
                this@ChartViewFragment.binding?.progressBar?.visibility = View.GONE
            }
        }
        // The name must match the object the page calls; renaming it breaks every call from the
        // chart.
        binding.webViewChart.addJavascriptInterface(ChartBridge(), "Android")
        binding.btnBuy.setOnClickListener { trade(PosType.BUY) }
        binding.btnSell.setOnClickListener { trade(PosType.SELL) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTradeBar()
        // The kept state brings back the page as it was left; without one (or if it cannot be
        // restored) the page is loaded afresh.
        val bundle = webViewBundle
        // restoreState returns null when the state cannot be applied, and that also falls back to
        // a fresh load.
        if (bundle == null || binding?.webViewChart?.restoreState(bundle) == null) {
            loadChart()
        }
        // Ticks that arrive before the page defines onChartTick are dropped by the typeof guard in
        // the script.
        NotificationService.instance.addObserver("com.lanredor.arktrader.UpdateChartData", updateChartObserver)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setChartTitle()
            setupTradeBar()
            // With state kept, the WebView still holds its page, so only a dropped state causes a
            // reload here.
            if (webViewBundle == null) loadChart()
        }
    }

    override fun onDestroyView() {
        NotificationService.instance.removeObserver("com.lanredor.arktrader.UpdateChartData", updateChartObserver)
        // The page state is saved before binding is cleared, because the WebView can be reached
        // only through it.
        binding?.webViewChart?.let { webView ->
            webViewBundle = Bundle().also { webView.saveState(it) }
        }
        binding = null
        super.onDestroyView()
    }

    /** Shows or hides the one-click trade bar (toolbar oneClickTrading items) and remembers the choice. */
    fun setOneClickTradingMenuVisible(visible: Boolean) {
        ATraderApp.prefs.push("CHART_TRADE_SHOW_HIDE", visible)
        setupTradeBar()
    }

    /**
     * Called before the chart symbol changes: the old candles and page state are dropped, and a
     * page on screen is loaded again once the new symbol is set (posted, so it runs after the
     * caller has set it).
     */
    fun resetChart() {
        ChartDataRepository.candleList.clear()
        webViewBundle = null
        // binding is checked again inside the post, because the view may be destroyed before the
        // posted work runs.
        binding?.webViewChart?.let { webView -> webView.post { if (binding != null) loadChart() } }
    }

    /** Sets the WebView state restored when the screen is built again; null makes it load afresh. */
    fun setWebViewBundle(bundle: Bundle?) {
        webViewBundle = bundle
    }

    private fun setChartTitle() {
        val name = ChartDataRepository.resolvedChartSymbolName()
        activity?.let { setTitle(name.ifEmpty { it.getString(R.string.chart_screen_title) }) }
    }

    private fun chartUrl(): String {
        val serverUrl = ServersRepository.currentServer.chartURL
        if (serverUrl.isNotEmpty()) return serverUrl
        // The server value comes first, then the stored server chart address, then the general
        // one; if all are empty the result is an empty string.
        return ATraderApp.prefs.pull("selectedServerChartUrl", "").ifEmpty { ATraderApp.prefs.pull("chartUrl", "") }
    }

    private fun loadChart() {
        val binding = binding ?: return
        val url = chartUrl()
        if (url.isEmpty()) {
            // With no address the page is blanked and the progress bar is left as it was.
            binding.webViewChart.loadUrl("about:blank")
            return
        }
        binding.progressBar.visibility = View.VISIBLE
        // Uri.Builder keeps any query already in the address and encodes the values; for example,
        // the symbol EUR/USD is sent as EUR%2FUSD.
        val page = Uri.parse(url).buildUpon()
            .appendQueryParameter("symbol", ChartDataRepository.resolvedChartSymbolName())
            .appendQueryParameter("lang", AppManager.getInstance().currentLanguage())
            .build().toString()
        binding.webViewChart.loadUrl(page)
    }

    /**
     * A non-numeric id reads as 0; when SymbolsRepository has no symbol for the id, the
     * repository's own chartSymbol is used.
     */
    private fun chartSymbol(): Symbol =
        SymbolsRepository.getSymbolById(ChartDataRepository.chartSymbolId.toIntOrNull() ?: 0) ?: ChartDataRepository.chartSymbol

    /** The bar shows unless the server hides chart trading or the user switched it off (default on). */
    private fun setupTradeBar() {
        val binding = binding ?: return
        // The server flag wins over the user's choice: a bar hidden by the server stays hidden
        // whatever the stored preference says.
        val visible = !ServersRepository.currentServer.hideChartTrading && ATraderApp.prefs.pull("CHART_TRADE_SHOW_HIDE", true)
        binding.llOneClick.visibility = if (visible) View.VISIBLE else View.GONE
        // Only an empty field is filled, so an amount the user typed survives hiding and showing
        // the screen.
        if (binding.etAmount.text.isEmpty()) {
            // A zero default amount falls back to the policy minimum per deal.
            var amount = ATraderApp.prefs.pull("oneClickDefaultAmount", 0.0)
            if (amount == 0.0) amount = chartSymbol().currencyPolicy?.minimumAmountPerDeal ?: 0.0
            // A non-positive result leaves the field empty, which trade later rejects as zero.
            if (amount > 0.0) binding.etAmount.setText(amount.toString())
        }
        showPrices(chartSymbol())
    }

    private fun showPrices(symbol: Symbol) {
        val binding = binding ?: return
        binding.btnSell.text = getString(R.string.chart_trade_sell_format, formatPrice(symbol.bidShown, symbol.decimalDigits))
        binding.btnBuy.text = getString(R.string.chart_trade_buy_format, formatPrice(symbol.askShown, symbol.decimalDigits))
    }

    /**
     * Locale.ENGLISH keeps a dot as the decimal separator; 1.23456 with 3 digits gives 1.235, and
     * negative digits count as 0.
     */
    private fun formatPrice(price: Double, digits: Int) = String.format(Locale.ENGLISH, "%.${digits.coerceAtLeast(0)}f", price)

    private fun onChartTick() {
        val binding = binding ?: return
        val symbol = chartSymbol()
        showPrices(symbol)
        // serverTime goes through Gson so it lands in the script as a JSON literal, while bid and
        // ask are written as plain numbers.
        binding.webViewChart.evaluateJavascript(
            "if (typeof onChartTick === 'function') onChartTick(${symbol.bidShown}, ${symbol.askShown}, ${gson.toJson(symbol.serverTime)});", null)
    }

    /** A market deal of the bar's amount at the shown price: buy at the ask, sell at the bid. */
    private fun trade(type: PosType) {
        val binding = binding ?: return
        val symbol = chartSymbol()
        val amount = UtilsGeneral.doubleOrZero(binding.etAmount.text.toString())
        // An amount read as zero is refused with a dialog before anything is sent.
        if (amount == 0.0) {
            ATraderApp.mainActivity.showErrorDialog(getString(R.string.do_trade_amount))
            return
        }
        if (AppManager.getInstance().loggedInUserId.isEmpty()) return
        hideKeyboardFrom(context, binding.etAmount)
        // Buying takes the shown ask and selling the shown bid, the same prices the buttons
        // display.
        val price = if (type == PosType.BUY) symbol.askShown else symbol.bidShown
        ATraderApp.mainActivity.showProgressHUD()
        TradesRepository.newMarket(price, symbol.serverTime, "", amount, "OneClick", symbol.id, type.value,
            AppManager.getInstance().loggedInUserId.toInt(), object : RequestCallBack {
                override fun onSuccess(message: String) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    // As on the quotes screen, a placed deal needs no dialog; other messages are shown.
                    if (message.isNotEmpty() && !message.contains("Your deal has been placed", ignoreCase = true) && activity != null) {
                        ATraderApp.mainActivity.commonOkDialog(AppManager.getInstance().currentServerName, message, null)?.show()
                    }
                }

                override fun onFailure(th: Throwable) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    AppManager.getInstance().showError(th, null)
                }
            })
    }

    /** What the chart page may ask; its calls arrive on a WebView thread and are handed to the main thread. */
    private inner class ChartBridge {
        @JavascriptInterface
        fun getSymbols(): String = ChartDataRepository.getSymbolJsonData()

        @JavascriptInterface
        fun getChartSymbol(): String = ChartDataRepository.resolvedChartSymbolName()

        @JavascriptInterface
        fun setChartSymbol(name: String) {
            // The new name is set on the main thread, and the title and button prices then follow
            // it.
            mainHandler.post {
                ChartDataRepository.chartSymbolName = name
                setChartTitle()
                showPrices(chartSymbol())
            }
        }

        @JavascriptInterface
        fun getChartData(period: String, offsetDate: String, limit: Long) {
            mainHandler.post {
                // Candles are fetched for ChartDataRepository.chartSymbolId; on success the
                // callback reads candleList and ignores the message.
                ChartDataRepository.getChartDta(ChartDataRepository.chartSymbolId, period, offsetDate, limit, true, object : RequestCallBack {
                    override fun onSuccess(message: String) {
                        // The whole candleList is serialized to a JSON array and written straight
                        // into the script as the argument.
                        val candles = gson.toJson(ChartDataRepository.candleList)
                        binding?.webViewChart?.evaluateJavascript(
                            "if (typeof onChartData === 'function') onChartData($candles);", null)
                    }

                    override fun onFailure(th: Throwable) {
                        // On failure only the progress bar is hidden, and the page receives no
                        // onChartData call.
                        binding?.progressBar?.visibility = View.GONE
                        AppManager.getInstance().showError(th, null)
                    }
                })
            }
        }
    }

    companion object {
        fun newInstance() = ChartViewFragment()
    }
}
