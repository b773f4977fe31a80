/*
 * Lists the catalogue from SoukItemRepository, filtered to the current symbol, and moves tapped
 * items into the cart. showCatalogue is the only refresh path. It runs when the view is made, when
 * the fragment is shown again, after an add, and whenever NotificationService posts GetSoukItems.
 * That observer is added in onViewCreated and removed in onDestroyView, so it only refreshes while
 * a view exists. The cart count lives in the repository, so MainActivity redraws the toolbar badge
 * after each add.
 */
package com.lanredor.arktrader.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.SoukItem
import com.lanredor.arktrader.data.repository.SoukItemRepository
import com.lanredor.arktrader.databinding.ESoukFragmentBinding
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.view.ESoukImageActivity
import com.lanredor.arktrader.view.adapter.SoukItemAdapter
import java.util.Observer

/**
 * The e-souk catalogue: physical items (gold bars, coins) that can be collected against a symbol.
 * Opened from a symbol (SoukItemRepository.baseScriptId set) it lists that symbol's items only;
 * from the drawer (baseScriptId 0) every item. An item added to the cart leaves the catalogue and
 * the toolbar's cart badge is updated; the cart itself opens from the toolbar's cart item. A tap on
 * an item shows its picture (ESoukImageActivity).
 */
class ESoukFragment : BaseFragment() {

    private lateinit var binding: ESoukFragmentBinding
    private lateinit var mAdapter: SoukItemAdapter

    /**
     * Kept in a field so onDestroyView removes this same instance. A second lambda would not match
     * it.
     */
    private val soukItemsObserver = Observer { _, _ -> showCatalogue() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.let { setTitle(it.getString(R.string.souk_screen_title)) }
        binding = ESoukFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first callback adds the item to the cart and the second opens its picture.
        mAdapter = SoukItemAdapter(arrayListOf(), ::addToCart, ::showImage)
        binding.rvItems.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        // Added before the fetch below, so the GetSoukItems notice that the fetch leads to is not
        // missed.
        NotificationService.instance.addObserver("com.lanredor.arktrader.GetSoukItems", soukItemsObserver)
        // The items are fetched at login; a catalogue still empty here is fetched again.
        if (SoukItemRepository.soukList.isEmpty()) {
            SoukItemRepository.getSoukItems()
        }
        showCatalogue()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            activity?.let { setTitle(it.getString(R.string.souk_screen_title)) }
            // The symbol may have changed, and items may have come back from the cart.
            showCatalogue()
        }
    }

    override fun onDestroyView() {
        NotificationService.instance.removeObserver("com.lanredor.arktrader.GetSoukItems", soukItemsObserver)
        super.onDestroyView()
    }

    private fun showCatalogue() {
        val baseScriptId = SoukItemRepository.baseScriptId
        // A baseScriptId of 0 keeps every item. Any other value keeps only items whose currencyId
        // equals it, so baseScriptId 7 keeps the items with currencyId 7.
        val items = SoukItemRepository.getCatalogueItems().filter { baseScriptId == 0 || it.currencyId == baseScriptId }
        mAdapter.setItems(items)
        // The empty text also shows when the current symbol has no items, not only when nothing
        // has loaded.
        binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun addToCart(item: SoukItem) {
        // The repository changes first, so the refreshed list and the badge both see the add.
        SoukItemRepository.addToCart(item.id)
        showCatalogue()
        ATraderApp.mainActivity.updateCartBadge()
        Toast.makeText(context, getString(R.string.souk_added_to_cart_format, item.name), Toast.LENGTH_SHORT).show()
    }

    /** The item's picture over the whole screen. */
    private fun showImage(item: SoukItem) {
        // The picture's URL is passed as the extra "imgURL".
        startActivity(Intent(context, ESoukImageActivity::class.java).putExtra("imgURL", item.imageUrl))
    }

    companion object {
        fun newInstance() = ESoukFragment()
    }
}
