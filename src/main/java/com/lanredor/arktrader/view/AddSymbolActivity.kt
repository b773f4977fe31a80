/*
 * Shows a searchable list of symbols and symbol groups for the watch list, with AddSymbolViewModel
 * owning the data and the navigation. onCreate passes the launch bundle to the view model. It
 * feeds the view model's symbol list into SymbolAdapter, closes the screen when the script-saved
 * flag turns true, and forwards each query change to filterSymbols. Row taps go straight to the
 * view model, which is the adapter's GroupItemClickListener. Back presses first clear the search,
 * then step the view model back one level while page_count is above 0.
 */
package com.lanredor.arktrader.view

import android.app.Activity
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
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.databinding.ActivityAddSymbolBinding
import com.lanredor.arktrader.interfaces.GroupItemClickListener
import com.lanredor.arktrader.view.viewmodel.AddSymbolViewModel

/**
 * The watch-list picker: symbol groups open one level deeper, a symbol is added to the list (or,
 * with "script1"/"script2" in the extra bundle "intent.bundle", saved as that sticky script, after
 * which the screen closes with RESULT_OK). Back walks up the group levels before closing.
 */
class AddSymbolActivity : BaseActivity() {

    private lateinit var binding: ActivityAddSymbolBinding
    private lateinit var viewModel: AddSymbolViewModel
    private lateinit var adapter: SymbolAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        binding = ActivityAddSymbolBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }

        // ViewModelProvider keeps the same view model across configuration changes, so its list
        // and level survive a rotation.
        viewModel = ViewModelProvider(this)[AddSymbolViewModel::class.java]
        // The bundle may be absent, in which case the view model receives null.
        viewModel.setBundle(intent.getBundleExtra("intent.bundle"))

        adapter = SymbolAdapter(viewModel)
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.adapter = adapter

        viewModel.getSymbolList().observe(this) { list ->
            adapter.submit(list ?: emptyList())
            // The empty label shows for both a null list and an empty one.
            binding.tvEmpty.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.getIsScriptSaved().observe(this) { saved ->
            if (saved == true) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                hideKeyboard()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                viewModel.filterSymbols(newText ?: "")
                return true
            }
        })
        // Loads the first level on a fresh start; after recreation it reloads only if the retained
        // view model holds no symbols.
        if (savedInstanceState == null || viewModel.symbolList.isEmpty()) viewModel.setupInit()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (binding.searchView.query.isNotEmpty()) {
            // Setting an empty query fires onQueryTextChange, which refilters with an empty text;
            // this back press goes no further.
            binding.searchView.setQuery("", false)
            return
        }
        if (viewModel.page_count > 0) {
            viewModel.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow takes the same path as back, so it also walks up the group
            // levels.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Rows of the current level: name and description; a group row ends with an arrow. */
    private class SymbolAdapter(private val listener: GroupItemClickListener) :
        RecyclerView.Adapter<SymbolAdapter.Holder>() {
        private val symbols = ArrayList<Symbol>()

        fun submit(list: List<Symbol>) {
            // The rows are a copy of the submitted list, so the caller's list can change without
            // touching the adapter.
            symbols.clear()
            symbols.addAll(list)
            notifyDataSetChanged()
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById<TextView>(android.R.id.text1)!!
            val description: TextView = view.findViewById<TextView>(android.R.id.text2)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun getItemCount(): Int = symbols.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val symbol = symbols[position]
            holder.name.text = if (symbol.currencyTypeId == 2) "${symbol.name}  ›" else symbol.name
            holder.description.text = symbol.description
            // A blank description is hidden, so such rows show the name alone.
            holder.description.visibility = if (symbol.description.isBlank()) View.GONE else View.VISIBLE
            // The listener receives the bound symbol itself and decides whether it opens a level
            // or is added.
            holder.itemView.setOnClickListener { listener.onCellClickListener(symbol) }
        }
    }
}
