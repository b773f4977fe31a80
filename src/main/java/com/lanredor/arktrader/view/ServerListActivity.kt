/*
 * Picks the broker server: every trigger (a fetch result, the stored-list notification, a change
 * in the search text, the first layout) goes through showList, which rebuilds the adapter rows
 * from the view model. The progress bar shows only while loading with no rows yet, and the empty
 * message only when no real server row exists and the bar is hidden. The notification observer is
 * added in onCreate and must be removed in onDestroy.
 */
package com.lanredor.arktrader.view

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.model.Server
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.databinding.ActivityServerListBinding
import com.lanredor.arktrader.utils.NotificationService
import java.util.Observer
import com.lanredor.arktrader.view.viewmodel.ServerListViewModel

/**
 * The broker server picker of the login: recent and recommended servers, or the servers whose
 * keywords match the search. A tap makes the server current, remembers it as recent and returns to
 * the login, which shows it on resume.
 */
class ServerListActivity : BaseActivity() {

    private lateinit var binding: ActivityServerListBinding
    private lateinit var viewModel: ServerListViewModel
    private val adapter = ServerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        binding = ActivityServerListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // For Arabic, a right-to-left language, the up arrow becomes the ic_forward icon.
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }

        viewModel = ViewModelProvider(this)[ServerListViewModel::class.java]
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.adapter = adapter

        // A loading signal shows the bar only while the list is still empty, so a refresh does not
        // cover rows already shown.
        viewModel.mShowProgressBar.observe(this) { show ->
            binding.progressBar.visibility = if (show == true && adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
        viewModel.mShowNetworkError.observe(this) { error ->
            if (error == true) {
                // The bar is hidden before the dialog, whatever the last loading signal was.
                binding.progressBar.visibility = View.GONE
                showErrorDialog(getString(R.string.server_list_no_network))
            }
        }
        // The fetched value itself is not used: showList reads the lists from the view model
        // again.
        viewModel.fetchServers(false).observe(this) { showList() }
        // serversObserver is a property set at construction, so it already exists here; the same
        // instance must be passed to removeObserver.
        NotificationService.getInstance().addObserver("com.lanredor.arktrader.GetServers", serversObserver)

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true marks the submit as handled; the list already follows the text, so a
            // submit only closes the keyboard.
            override fun onQueryTextSubmit(query: String?): Boolean {
                hideKeyboard()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                showList()
                return true
            }
        })
        showList()
    }

    /** The stored server list is reloaded after a fetch: the list is shown again then. */
    private val serversObserver = Observer { _, _ -> showList() }

    override fun onDestroy() {
        NotificationService.getInstance().removeObserver("com.lanredor.arktrader.GetServers", serversObserver)
        super.onDestroy()
    }

    private fun showList() {
        val query = binding.searchView.query.toString().trim()
        // An empty or blank query shows the sectioned default list; any other text shows the
        // search result instead.
        val list = if (query.isEmpty()) viewModel.getServerList() else viewModel.getSearchedServersList(query)
        adapter.submit(list)
        if (list.isNotEmpty()) binding.progressBar.visibility = View.GONE
        // Header rows do not count: a list holding only the recent and recommended headers still
        // shows tvEmpty, unless the bar is visible.
        binding.tvEmpty.visibility =
            if (list.none { !it.isHeader } && binding.progressBar.visibility != View.VISIBLE) View.VISIBLE else View.GONE
    }

    private fun selectServer(server: Server) {
        // Both writes happen before finish, and no result is passed back to the caller.
        ServersRepository.getInstance().setCurrentServer(server)
        viewModel.addServerToSharedPref(server)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Section headers (recent, recommended) and server rows with the company name and web site. */
    private inner class ServerAdapter : RecyclerView.Adapter<ServerAdapter.Holder>() {
        private val servers = ArrayList<Server>()

        /**
         * The rows are copied, so later changes to the caller's list do not reach the adapter
         * until the next submit.
         */
        fun submit(list: List<Server>) {
            servers.clear()
            servers.addAll(list)
            notifyDataSetChanged()
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById<TextView>(android.R.id.text1)!!
            val detail: TextView = view.findViewById<TextView>(android.R.id.text2)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun getItemCount(): Int = servers.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val server = servers[position]
            // Header rows clear their click listener and hide the detail, so server rows must
            // reset the typeface, the detail visibility and the listener, because holders are
            // reused for both kinds.
            if (server.isHeader) {
                holder.name.setText(if (server.isNewServer) R.string.server_list_recommended else R.string.server_list_recent)
                holder.name.setTypeface(null, Typeface.BOLD)
                holder.detail.visibility = View.GONE
                holder.itemView.setOnClickListener(null)
            } else {
                holder.name.text = server.companyName
                // The server whose company name equals the current server name is marked bold
                // italic.
                holder.name.setTypeface(null, if (server.companyName == AppManager.instance.currentServerName) Typeface.BOLD_ITALIC else Typeface.NORMAL)
                holder.detail.text = server.companyWebSite
                holder.detail.visibility = if (server.companyWebSite.isEmpty()) View.GONE else View.VISIBLE
                holder.itemView.setOnClickListener { selectServer(server) }
            }
        }
    }
}
