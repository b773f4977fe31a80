/*
 * Shows a bottom sheet that lists the accounts held in UserRepository.accounts, with a search box
 * that filters the list as the user types. Tapping an account reaches selectedAccountsIDs through
 * a function reference passed to the adapter. That method flips the account's isSelected flag and
 * publishes every flagged account to the activity-scoped DoTradeViewModel. An observer on that
 * LiveData updates the selected count and reveals the back button. The flags live on the shared
 * User objects, so a selection survives closing and reopening the sheet.
 */
package com.lanredor.arktrader.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.FragmentUserListDialogBinding
import com.lanredor.arktrader.view.DoTradeActivity
import com.lanredor.arktrader.view.adapter.TradeAccountAdapter
import com.lanredor.arktrader.view.viewmodel.DoTradeViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

class UserListDialogFragment : BottomSheetDialogFragment(){
    private var _binding: FragmentUserListDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because onDestroyView sets _binding back
     * to null.
     */
    private val binding get() = _binding!!

    private lateinit var adapter : TradeAccountAdapter

    /**
     * Refers to the repository's own list, so toggling isSelected here changes the same User
     * objects used elsewhere in the app.
     */
    private val userlist : ArrayList<User> = UserRepository.accounts

    private var selectedList: ArrayList<User>? = ArrayList()

    private lateinit var recyclerView: RecyclerView

    val viewModel: DoTradeViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentUserListDialogBinding.inflate(inflater, container, false)
        (activity as DoTradeActivity?)?.hideProgressHUD()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = _binding?.rvUsers!!
        lifecycleScope.launch {
            recyclerView.layoutManager = LinearLayoutManager(context)

            // The adapter gets the shared list and a reference to selectedAccountsIDs, which it
            // calls to report taps.
            adapter = context?.let {context ->
                TradeAccountAdapter(userlist,context,this@UserListDialogFragment::selectedAccountsIDs)
            }!!

            recyclerView.adapter = adapter

            adapter.notifyDataSetChanged()
        }

        // Seeds the view model with accounts already flagged in earlier openings, so the count
        // shows before any tap.
        selectedList?.addAll(userlist.filter { it.isSelected })
        viewModel.setSelectedAccounts(selectedList!!)
        // One object implements both the AndroidX and the framework query listener interfaces.
        binding.searchAccounts.setOnQueryTextListener(object : SearchView.OnQueryTextListener,
            android.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
            override fun onQueryTextChange(msg: String): Boolean {
                // Each keystroke re-runs the adapter's Filter; returning true marks the change as
                // handled.
                adapter.filter.filter(msg)
                return true
            }
        })

        binding.backImg.setOnClickListener {
            dismiss()
        }

        viewModel.selectedAccounts.observe(this) {
            val listSize = it.size
            binding.selectedTxt.text = listSize.toString()
            binding.selectedTxt.visibility = View.VISIBLE
            // The back button is only ever revealed here, never hidden again, while the count is
            // shown even when it is zero.
            if (listSize >= 1) {
                binding.backImg.visibility = View.VISIBLE
            }
        }
    }

    // Toggles the selection of the given account and publishes the selected accounts
    fun selectedAccountsIDs(accountId: String ) {
        // Example: if A is selected and B is tapped, B becomes selected and [A, B] is published
        // with size 2. An unknown id toggles nothing but still republishes the current selection.
        val account = userlist.find { it.id == accountId }
        account?.let { it.isSelected = !it.isSelected }
        selectedList= userlist.filter { it.isSelected }  as ArrayList<User>
        viewModel.setSelectedAccounts(selectedList!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun newInstance(): UserListDialogFragment {
            return UserListDialogFragment()
        }
    }
}
