/*
 * Shows one RSS feed as a list. onCreate sets up the toolbar and the list, then observes the view
 * model's channel and snackbar messages. It starts a fetch only when no channel is held yet. Each
 * channel update replaces the shared articles list, which ArticleAdapter reads by position.
 */
package com.lanredor.arktrader.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.databinding.ActivityNewsDetailBinding
import com.lanredor.arktrader.view.viewmodel.NewsDetailViewModel
import com.prof.rssparser.Article
import com.prof.rssparser.Parser

/**
 * The articles of one news feed. Extras: "from" (forex, daily, forexLive, fxWeek, trading: which
 * feed), "url" (the feed) and "news_provider" (the title). An article opens in WebViewActivity.
 */
class NewsDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityNewsDetailBinding
    private lateinit var viewModel: NewsDetailViewModel
    /**
     * Owned by the activity and read by the adapter. Each channel update replaces its whole
     * content; single items are never edited.
     */
    private val articles = ArrayList<Article>()

    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        binding = ActivityNewsDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }
        val provider = intent.getStringExtra("news_provider") ?: ""
        binding.toolbarTitle.text = provider

        binding.rvNews.layoutManager = LinearLayoutManager(this)
        binding.rvNews.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // The provider name is passed to the adapter so that opened articles carry it as their
        // title.
        binding.rvNews.adapter = ArticleAdapter(provider)

        viewModel = ViewModelProvider(this)[NewsDetailViewModel::class.java]
        // Each emission hides the spinner, swaps in the channel's articles and redraws the whole
        // list. An empty channel shows tvEmpty instead.
        viewModel.rssChannel.observe(this) { channel ->
            binding.progressBar.visibility = View.GONE
            articles.clear()
            articles.addAll(channel.articles)
            binding.rvNews.adapter?.notifyDataSetChanged()
            binding.tvEmpty.visibility = if (articles.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.snackbar.observe(this) { message ->
            if (!message.isNullOrEmpty()) Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG).show()
        }
        // The view model outlives a rotation, and the observer is handed the channel it already
        // holds. Fetching only on a null value therefore avoids loading the feed twice.
        if (viewModel.rssChannel.value == null) {
            val parser = Parser.Builder().context(this).build()
            // The FXStreet feed carries its text in fxstnewsns:summary, which the raw path mends.
            viewModel.fetchFeed(parser, intent.getStringExtra("url") ?: "", intent.getStringExtra("from") == "forex")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Title and date of each article; a tap opens its link. */
    private inner class ArticleAdapter(private val provider: String) : RecyclerView.Adapter<ArticleAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * simple_list_item_2 has both text1 and text2, so these lookups find their views.
             */
            val title: TextView = view.findViewById<TextView>(android.R.id.text1)!!
            val date: TextView = view.findViewById<TextView>(android.R.id.text2)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun getItemCount(): Int = articles.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val article = articles[position]
            // A missing title or date shows as blank text rather than as "null".
            holder.title.text = article.title ?: ""
            holder.date.text = article.pubDate ?: ""
            holder.itemView.setOnClickListener {
                // Tapping an article without a link does nothing.
                val link = article.link ?: return@setOnClickListener
                val intent = Intent(this@NewsDetailActivity, WebViewActivity::class.java)
                intent.putExtra("url", link)
                intent.putExtra("title", provider)
                startActivity(intent)
            }
        }
    }
}
