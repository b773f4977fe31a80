/*
 * Shows the credit loan requests in a RecyclerView and lets the user check all rows, delete the
 * checked rows in bulk, or open a per-row bottom sheet to update or delete one request. The
 * adapter is fed by the view model's requestList() LiveData. Selection state lives on the
 * CreditLoan objects in CreditLoanRepository.mCreditLoans: the fragment sets isChecked there and
 * then calls viewModel.setLoans(). Both delete paths fill mSelectedRequests and then call
 * deleteSelectedRequests, which reports the result in a dialog.
 */
package com.lanredor.arktrader.view.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.RequestActionType
import com.lanredor.arktrader.data.model.CreditLoan
import com.lanredor.arktrader.data.repository.CreditLoanRepository
import com.lanredor.arktrader.databinding.CreditLoanFragmentBinding
import com.lanredor.arktrader.databinding.PopupRequestBinding
import com.lanredor.arktrader.interfaces.RequestItemClickListener
import com.lanredor.arktrader.view.AddLoanActivity
import com.lanredor.arktrader.view.adapter.CreditLoanAdapter
import com.lanredor.arktrader.view.viewmodel.CreditLoanViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Serves as the click listener for the two header buttons and as the adapter's row-click listener.
 */
class CreditLoanFragment : BaseFragment(), RequestItemClickListener, View.OnClickListener {
    
    private lateinit var viewModel: CreditLoanViewModel
    private lateinit var binding: CreditLoanFragmentBinding
    private lateinit var mAdapter: CreditLoanAdapter
    
    /**
     * Holds the requests that are about to be deleted. Each delete path clears and refills it, and
     * deleteSelectedRequests reads it only after the user confirms.
     */
    private val mSelectedRequests = ArrayList<CreditLoan>()
    /**
     * Starts false, so the first tap on tv_select checks every loan.
     */
    private var isSelectedAll = false
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.let { setTitle(it.getString(R.string.credit_loan)) }
        toolBar()?.text = activity?.getString(R.string.credit_loan)
        
        binding = CreditLoanFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    /**
     * The view model is created here, after onCreateView has set binding, because setupViews and
     * setupObservers need both binding and viewModel.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        
        viewModel = ViewModelProvider(this).get(CreditLoanViewModel::class.java)
        setupViews()
        setupObservers()
    }
    
    override fun onResume() {
        super.onResume()
    }
    
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only when a hidden fragment is shown again, not on its first display.
        if (!hidden) {
            viewModel.setLoans()
        }
    }
    
    private fun setupViews() {
        // The adapter starts with an empty list, and the requestList() observer supplies the real
        // data.
        mAdapter = CreditLoanAdapter(ArrayList(), this, binding.rvRequests)
        with(binding.rvRequests) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // With no item animator, changes to the data are redrawn without change animations.
            itemAnimator = null
        }
        
        binding.tvSelect.setOnClickListener(this)
        binding.tvDelete.setOnClickListener(this)
    }
    
    private fun setupObservers() {
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, { showProgress ->
            // Block touches on the window while the progress bar is shown
            if (showProgress) {
                binding.progressBar.visibility = View.VISIBLE
                activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            } else {
                binding.progressBar.visibility = View.GONE
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        })
        
        // Each emission replaces the adapter's whole data set.
        viewModel.requestList().observe(viewLifecycleOwner, { requestList ->
            mAdapter.setData(requestList)
        })
    }
    
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_select -> {
                // Flips the state and then applies it to every loan, so repeated taps alternate
                // between checking all and unchecking all. The label then names the opposite
                // action.
                isSelectedAll = !isSelectedAll
                for (item in CreditLoanRepository.mCreditLoans) {
                    item.isChecked = isSelectedAll
                }
                viewModel.setLoans()
                if (isSelectedAll)
                    binding.tvSelect.text = ATraderApp.appContext.getString(R.string.un_select_all)
                else
                    binding.tvSelect.text = ATraderApp.appContext.getString(R.string.select_all)
            }
            
            R.id.tv_delete -> {
                mSelectedRequests.clear()
                // Checked rows are collected from the repository's list, not from the adapter.
                for (item: CreditLoan in CreditLoanRepository.mCreditLoans) {
                    if (item.isChecked)
                        mSelectedRequests.add(item)
                }
                
                // When nothing is checked, the tap does nothing.
                if (mSelectedRequests.isNotEmpty()) {
                    var ids = ""
                    for (item: CreditLoan in mSelectedRequests) {
                        // For ids 12 and 15 this builds "#12, #15, ", which is then inserted into
                        // the confirmation text.
                        ids += "#" + item.requestId.toString() + ", "
                    }
                    
                    val message = String.format(getString(R.string.multi_requests_delete_confirmation), ids)
                    activity?.let {
                        AlertDialog.Builder(it)
                            .setTitle(getString(R.string.btn_confirmation))
                            .setMessage(message)
                            .setPositiveButton(getString(R.string.btn_yes)) { dialog, which ->
                                dialog.cancel()
                                deleteSelectedRequests()
                            }
                            .setNegativeButton(getString(R.string.btn_no)) { _, _ -> }
                            .show()
                    }
                }
            }
        }
    }

    private fun deleteSelectedRequests() {
        // Only the request ids are sent, taken from mSelectedRequests at the moment the user
        // confirms.
        val ids = mSelectedRequests.map { it.requestId } as ArrayList<Long>
        
        // The HUD is shown before the call and hidden in both callbacks.
        ATraderApp.mainActivity.showProgressHUD()
        CreditLoanRepository.deleteLoanRequests(ids, object : RequestCallBack {
            override fun onSuccess(message: String) {
                ATraderApp.mainActivity.hideProgressHUD()
                // A success dialog appears only when the message is non-empty and the fragment
                // still has an activity. Its title is the current server name.
                if (message.isNotEmpty() && activity != null) {
                    val dialog = ATraderApp.mainActivity.commonOkDialog(AppManager.instance.currentServerName, message, null)
                    dialog!!.show()
                }
            }
            
            override fun onFailure(e: Throwable) {
                ATraderApp.mainActivity.hideProgressHUD()
                // Failure display is handed to AppManager.showError.
                AppManager.instance.showError(e, null)
            }
        })
    }
    
    override fun onCellClickListener(position: Int) {
        val value = viewModel.requestList().value
        // If the list has no value yet, a default CreditLoan() is passed to the menu instead.
        val request = value?.get(position) ?: CreditLoan()
        showRequestMenu(request)
    }
    
    private fun showRequestMenu(request: CreditLoan) {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
        val dialogBinding: PopupRequestBinding = PopupRequestBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialog.show()
        // A transparent window background (color 0) lets the rounded popup drawable show. It is
        // set after show().
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        
        setupMenuColor(dialogBinding)
        
        dialogBinding.llUpdate.setOnClickListener {
            dialog.dismiss()
            // Update only opens for a positive requestId. AddLoanActivity receives the action type
            // as its ordinal plus the request id.
            if (request.requestId > 0) {
                val intent = Intent(activity, AddLoanActivity::class.java)
                
                try {
                    intent.putExtra("RequestActionType", RequestActionType.UPDATE_REQUEST.ordinal)
                    intent.putExtra("RequestId", request.requestId)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        
        dialogBinding.llDelete.setOnClickListener {
            dialog.dismiss()
            
            val requestId = request.requestId
            // For request 42, "#42" is inserted into the confirmation text.
            val message = String.format(getString(R.string.single_request_delete_confirmation), "#$requestId")
            activity?.let {
                AlertDialog.Builder(it)
                    .setTitle(getString(R.string.btn_confirmation))
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.btn_yes)) { dialog, which ->
                        dialog.cancel()
                        // Single delete reuses the bulk path by making this request the only
                        // entry. The isChecked flags are left unchanged.
                        mSelectedRequests.clear()
                        mSelectedRequests.add(request)
                        deleteSelectedRequests()
                    }
                    .setNegativeButton(getString(R.string.btn_no)) { _, _ -> }
                    .show()
            }
        }
    }
    
    private fun setupMenuColor(dialogBinding: PopupRequestBinding) {
        // For Arabic, both menu icons switch to arrow_left.
        if (AppManager.instance.currentLanguage().equals("ar", ignoreCase = true)) {
            dialogBinding.imgDelete.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgUpdate.setImageResource(R.drawable.arrow_left)
        }
        
        // The night-mode preference is read each time the menu opens and defaults to false. Night
        // mode uses the dark background and white icons.
        if (ATraderApp.prefs.pull("is_night_mode", false)) {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg_night)
            dialogBinding.imgDelete.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgUpdate.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
        } else {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg)
        }
    }
    
    companion object {
        /**
         * Creates a fragment with no arguments. All of its state is set up later in its lifecycle
         * methods.
         */
        fun newInstance() = CreditLoanFragment()
    }
    
}
