/*
 * Shows the cart kept in SoukItemRepository and turns it into checkout requests. The view is built
 * once, and showCart refreshes it from the repositories whenever the cart is shown again or an
 * item is removed. The list, the empty text, the checkout button and the branch spinner all come
 * from the repositories' current state, not from fields kept here. Checkout reads the spinner
 * position as an index into BranchRepository.branchList, so the spinner must be filled from that
 * same list, as showCart does each time. After every change to the cart, MainActivity redraws its
 * badge.
 */
package com.lanredor.arktrader.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.SoukItem
import com.lanredor.arktrader.data.repository.BranchRepository
import com.lanredor.arktrader.data.repository.SoukItemRepository
import com.lanredor.arktrader.databinding.ESoukCartFragmentBinding
import com.lanredor.arktrader.view.adapter.SoukItemAdapter

/**
 * The e-souk cart: the items taken from the catalogue with their counts, the branch to collect
 * them from, and checkout through the gateway (each item is paid from the account). MainActivity
 * locks the drawer while the cart shows; back (here, the toolbar or the Back key) returns to the
 * catalogue and unlocks it.
 */
class ESoukCartFragment : BaseFragment() {

    /**
     * Set in onCreateView. Every later method reads it, so none of them may run before the view
     * exists.
     */
    private lateinit var binding: ESoukCartFragmentBinding
    private lateinit var mAdapter: SoukItemAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.let { setTitle(it.getString(R.string.souk_cart_screen_title)) }
        binding = ESoukCartFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts empty and showCart fills it. Its callback here removes the tapped
        // item from the cart, where the catalogue's adds it.
        mAdapter = SoukItemAdapter(arrayListOf(), ::removeFromCart)
        binding.rvCart.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        binding.btnBack.setOnClickListener { backToCatalogue() }
        binding.btnCheckout.setOnClickListener { checkout() }
        showCart()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The fragment is hidden and shown rather than created again, so the title and the cart
        // are refreshed here each time it comes back.
        if (!hidden) {
            activity?.let { setTitle(it.getString(R.string.souk_cart_screen_title)) }
            showCart()
        }
    }

    private fun showCart() {
        val items = SoukItemRepository.cartItems
        mAdapter.setItems(items)
        // An empty cart shows the empty text and disables checkout, so the button only reaches
        // checkout() while items are listed.
        binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        binding.btnCheckout.isEnabled = items.isNotEmpty()

        // The branches are loaded with the souk items; the cart's last chosen branch stays selected.
        val branches = BranchRepository.branchList
        binding.spinnerBranch.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
            branches.map { if (it.address.isEmpty()) it.name else it.name + " - " + it.address })
        // Picks the first branch, in list order, whose id any cart item has as selectedBranch. If
        // there is none (-1), the selection stays where the new adapter puts it.
        val selected = branches.indexOfFirst { branch -> items.any { it.selectedBranch == branch.id } }
        if (selected >= 0) binding.spinnerBranch.setSelection(selected)
    }

    private fun removeFromCart(item: SoukItem) {
        // The repository changes first, so showCart and the badge both read the new cart.
        SoukItemRepository.removeFromCart(item.id)
        showCart()
        ATraderApp.mainActivity.updateCartBadge()
    }

    private fun checkout() {
        val items = SoukItemRepository.cartItems
        if (items.isEmpty()) return
        // The spinner position indexes branchList directly. getOrNull gives null when the position
        // is outside the list, for example -1 from an empty spinner.
        val branch = BranchRepository.branchList.getOrNull(binding.spinnerBranch.selectedItemPosition)
        if (branch == null) {
            ATraderApp.mainActivity.showErrorDialog(getString(R.string.souk_no_branch))
            return
        }
        val userId = AppManager.getInstance().loggedInUserId
        val forms = ArrayList<DataModel.CheckoutForm>()
        items.forEach {
            // showCart's preselection reads this field.
            it.selectedBranch = branch.id
            // One form per item, carrying the item's own count. All the forms share one user and
            // one branch.
            forms.add(DataModel.CheckoutForm(userId = userId, itemId = it.id, branchId = branch.id, itemCount = it.itemCount))
        }

        // Stays disabled while the request runs, so a second tap cannot send the same forms again.
        // Both callbacks enable it again.
        binding.btnCheckout.isEnabled = false
        ATraderApp.mainActivity.showProgressHUD()
        SoukItemRepository.checkout(forms, object : RequestCallBack {
            override fun onSuccess(message: String) {
                ATraderApp.mainActivity.hideProgressHUD()
                binding.btnCheckout.isEnabled = true
                // A clean checkout comes back with no message and empties the cart (CheckoutCallback);
                // any message is a per-item refusal and the cart stays as it is.
                if (message.isEmpty()) {
                    // The badge comes first, then the dialog whose OK returns to the catalogue.
                    // showCart redraws the list behind the dialog.
                    ATraderApp.mainActivity.updateCartBadge()
                    ATraderApp.mainActivity.commonOkDialog(AppManager.getInstance().currentServerName,
                        getString(R.string.souk_checkout_done, branch.name)) { _, _ -> backToCatalogue() }?.show()
                    showCart()
                } else {
                    ATraderApp.mainActivity.showErrorDialog(message)
                }
            }

            override fun onFailure(th: Throwable) {
                ATraderApp.mainActivity.hideProgressHUD()
                binding.btnCheckout.isEnabled = true
                // Transport errors go through AppManager, while a refusal message uses the error
                // dialog above.
                AppManager.getInstance().showError(th, null)
            }
        })
    }

    /** Leaves the cart as the toolbar's back arrow does: the catalogue again, the drawer unlocked. */
    private fun backToCatalogue() {
        val activity = ATraderApp.mainActivity
        activity.switchToEsouk()
        activity.drawerLockClosed(false)
    }

    companion object {
        /**
         * Takes no arguments, since all of its state comes from the repositories.
         */
        fun newInstance() = ESoukCartFragment()
    }
}
