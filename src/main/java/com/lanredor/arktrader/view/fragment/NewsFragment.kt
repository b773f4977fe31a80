/*
 * Shows a menu of news feed entries and, when one is tapped, opens the news detail screen with an
 * intent carrying a source key, a feed URL and the entry's visible label. onCreateView sets the
 * screen title and inflates the binding. onActivityCreated runs after the view exists: it gets the
 * view model, wires the tap listeners, then adjusts arrows, text alignment and divider colors from
 * the stored language and night-mode preference. Both steps share the binding field, so nothing
 * that touches it may run before onCreateView assigns it.
 */
package com.lanredor.arktrader.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.databinding.NewsFragmentBinding
import com.lanredor.arktrader.view.NewsDetailActivity
import com.lanredor.arktrader.view.viewmodel.NewsViewModel

class NewsFragment : BaseFragment() {

    /**
     * Each feed URL goes out as the "url" extra from exactly one tap listener, paired with its own
     * "from" key.
     */
    val FOREX_NEWS_URL = "http://xml.fxstreet.com/news/forex-news/index.xml"
    val DAILY_FX_URL = "https://www.dailyforex.com/rss/forexnews.xml"
    val TRADING_URL = "https://feeds.content.dowjones.io/public/rss/mw_topstories"
    val FOREX_LIVE_URL = "https://www.forexlive.com/feed/news"
    val FX_WEEK_URL = "https://www.fx-markets.com/feeds/rss/type/news"


    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding : NewsFragmentBinding
    /**
     * Obtained with ViewModelProvider(this), so it is scoped to this fragment and survives
     * configuration changes while the fragment lives.
     */
    private lateinit var viewModel : NewsViewModel


    companion object {
        fun newInstance() = NewsFragment()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The title is set only while the fragment is attached to an activity; the ?. call on the
        // next line likewise skips the toolbar text when toolBar() returns null.
        activity?.let {
            val tittle = it.getString(R.string.news)
            setTitle(tittle)
        }

        toolBar()?.text = getString(R.string.news)
        // attachToRoot is false because the fragment framework adds the returned root view to the
        // container itself.
        binding = NewsFragmentBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(NewsViewModel::class.java)


        // Each listener reads the label when the tap happens, so "news_provider" carries the text
        // shown at that moment, localized or not.
        binding.tvFxStreet.setOnClickListener {
            val intent = Intent(activity, NewsDetailActivity::class.java)
            intent.putExtra("from", "forex")
            intent.putExtra("url", FOREX_NEWS_URL)
            intent.putExtra("news_provider", binding.tvFxStreet.text.toString())
            startActivity(intent)
        }

        binding.tvDailyFx.setOnClickListener {
            val intent = Intent(activity, NewsDetailActivity::class.java)
            intent.putExtra("from", "daily")
            intent.putExtra("url", DAILY_FX_URL)
            intent.putExtra("news_provider", binding.tvDailyFx.text.toString())
            startActivity(intent)
        }

        binding.tvForexLive.setOnClickListener {
            val intent = Intent(activity, NewsDetailActivity::class.java)
            intent.putExtra("from", "forexLive")
            intent.putExtra("url", FOREX_LIVE_URL)
            intent.putExtra("news_provider", binding.tvForexLive.text.toString())
            startActivity(intent)
        }

        binding.tvFxWeek.setOnClickListener {
            val intent = Intent(activity, NewsDetailActivity::class.java)
            intent.putExtra("from", "fxWeek")
            intent.putExtra("url", FX_WEEK_URL)
            intent.putExtra("news_provider", binding.tvFxWeek.text.toString())
            startActivity(intent)
        }

        binding.tvTrading.setOnClickListener {
            val intent = Intent(activity, NewsDetailActivity::class.java)
            intent.putExtra("from", "trading")
            intent.putExtra("url", TRADING_URL)
            intent.putExtra("news_provider", binding.tvTrading.text.toString())
            startActivity(intent)
        }

        setUpDividerColor()
    }

    /**
     * Besides divider colors, this flips entry arrows and alignment for Arabic; the language check
     * ignores case, so "AR" also matches, and any other value keeps the layout's defaults.
     */
    fun setUpDividerColor() {
        val currentLanguage = AppManager.getInstance().currentLanguage()
        val isArabic = currentLanguage.equals("ar", ignoreCase = true)

        // Right-to-left arrows and alignment for Arabic
        if (isArabic) {
            // The arguments are left, top, right, bottom, so the arrow is drawn on the left and
            // any drawable set in the other three positions is cleared.
            binding.tvFxStreet.setCompoundDrawablesWithIntrinsicBounds( R.drawable.arrow_left, 0, 0, 0)
            binding.tvDailyFx.setCompoundDrawablesWithIntrinsicBounds( R.drawable.arrow_left, 0, 0, 0)
            binding.tvForexLive.setCompoundDrawablesWithIntrinsicBounds( R.drawable.arrow_left, 0, 0, 0)
            binding.tvFxWeek.setCompoundDrawablesWithIntrinsicBounds( R.drawable.arrow_left, 0, 0, 0)
            binding.tvTrading.setCompoundDrawablesWithIntrinsicBounds( R.drawable.arrow_left, 0, 0, 0)

            binding.tvFxStreet.gravity = Gravity.RIGHT
            binding.tvDailyFx.gravity = Gravity.RIGHT
            binding.tvForexLive.gravity = Gravity.RIGHT
            binding.tvFxWeek.gravity = Gravity.RIGHT
            binding.tvTrading.gravity = Gravity.RIGHT
        }

        // pull can return null, and the elvis operator treats that as day mode; four dividers are
        // recolored either way.
        val isNightMode = ATraderApp.prefs.pull("is_night_mode", false) ?: false
        if (isNightMode) {
            binding.vDivider1.setBackgroundColor(ATraderApp.appContext.getColor(R.color.light_black))
            binding.vDivider2.setBackgroundColor(ATraderApp.appContext.getColor(R.color.light_black))
            binding.vDivider3.setBackgroundColor(ATraderApp.appContext.getColor(R.color.light_black))
            binding.vDivider4.setBackgroundColor(ATraderApp.appContext.getColor(R.color.light_black))
        } else {
            binding.vDivider1.setBackgroundColor(ATraderApp.appContext.getColor(R.color.GreyCA))
            binding.vDivider2.setBackgroundColor(ATraderApp.appContext.getColor(R.color.GreyCA))
            binding.vDivider3.setBackgroundColor(ATraderApp.appContext.getColor(R.color.GreyCA))
            binding.vDivider4.setBackgroundColor(ATraderApp.appContext.getColor(R.color.GreyCA))
        }
    }
}
