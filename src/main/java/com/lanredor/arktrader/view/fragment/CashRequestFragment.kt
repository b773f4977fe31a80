/*
 * Shows the user's cash requests in a list, supports selecting all of them or opening one, and
 * deletes requests after a confirmation dialog. The view model supplies the list and a progress
 * flag as LiveData, which the observers push into the adapter and the progress bar. The checked
 * state is kept on the CashRequest objects in CashRequestRepository.mCashRequests. "Select all"
 * therefore changes those objects and then asks the view model to publish the list again. Tapping
 * a row opens a bottom sheet with update and delete actions. Both delete paths fill
 * mSelectedRequests and call deleteSelectedRequests, which sends the ids to the repository and
 * reports the result through the main activity.
 */
package com.lanredor.arktrader.view.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.RequestActionType
import com.lanredor.arktrader.data.model.CashRequest
import com.lanredor.arktrader.data.repository.CashRequestRepository
import com.lanredor.arktrader.databinding.CashRequestFragmentBinding
import com.lanredor.arktrader.databinding.PopupRequestBinding
import com.lanredor.arktrader.interfaces.RequestItemClickListener
import com.lanredor.arktrader.view.AddCashRequestActivity
import com.lanredor.arktrader.view.adapter.CashRequestAdapter
import com.lanredor.arktrader.view.viewmodel.CashRequestViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog

class CashRequestFragment : BaseFragment(), RequestItemClickListener, View.OnClickListener {

    /**
     * Holds the requests for the pending delete. Each delete action clears and refills it, so it
     * only ever holds that action's requests.
     */
    private val mSelectedRequests: ArrayList<CashRequest> = arrayListOf()
    /**
     * Toggle behind tv_select. It decides both the isChecked value written to every repository
     * item and the button's label.
     */
    private var isSelectedAll: Boolean = false
    private lateinit var viewModel: CashRequestViewModel
    private lateinit var binding: CashRequestFragmentBinding
    private lateinit var mAdapter: CashRequestAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        activity?.let { setTitle(it.getString(R.string.cash_request)) }
        toolBar()?.let { it.text = activity?.getString(R.string.cash_request) }
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        binding = CashRequestFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this).get(CashRequestViewModel::class.java)

        // setupViews must run before setupObservers, because the list observer calls
        // mAdapter.setData and mAdapter is a lateinit that is only assigned in setupViews.
        setupViews()
        setupObservers()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if(!hidden){
            // Republishes the list each time the fragment is shown again after being hidden.
            viewModel.setRequestList()
        }
    }

    companion object {

        fun newInstance() = CashRequestFragment().apply {}
    }

    private fun setupViews() {

        // The adapter starts empty and gets its data from the requestList observer. Passing this
        // as the listener routes row taps to onCellClickListener.
        mAdapter = CashRequestAdapter(arrayListOf(), this, binding.rvRequests)
        binding.rvRequests.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@CashRequestFragment.activity)
            adapter = mAdapter
            addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))
            itemAnimator = null
        }

        binding.apply {
            tvSelect.setOnClickListener(this@CashRequestFragment)
            tvDelete.setOnClickListener(this@CashRequestFragment)
        }
    }

    private fun setupObservers() {

        // While progress is shown, FLAG_NOT_TOUCHABLE on the activity window blocks touches on the
        // whole screen. Only the false branch clears it again.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, Observer {
            if (it) {
                binding.progressBar.visibility = View.VISIBLE
                activity?.let { d ->
                    d.window?.setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                }
            } else {
                binding.progressBar.visibility = View.GONE
                activity?.let { d ->
                    d.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                }
            }
        })

        // Hides the spinner only; no error message is shown here.
        viewModel.mShowApiError.observe(viewLifecycleOwner, Observer {
            binding.progressBar.visibility = View.GONE
        })

        // Because the owner is viewLifecycleOwner, these observers are removed when the fragment's
        // view is destroyed.
        viewModel.requestList().observe(viewLifecycleOwner, Observer {
            mAdapter.setData(it)
        })
    }

    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.tv_select -> {
                isSelectedAll = !isSelectedAll
                // map is used only for its side effect of setting isChecked on every repository
                // item; the mapped list is discarded. setRequestList then republishes the items so
                // the rows redraw.
                CashRequestRepository.mCashRequests.map { it.isChecked = isSelectedAll }
                viewModel.setRequestList()

                if (isSelectedAll) {
                    binding.tvSelect.text = ATraderApp.appContext.getString(R.string.un_select_all)
                } else {
                    binding.tvSelect.text = ATraderApp.appContext.getString(R.string.select_all)
                }
            }

            R.id.tv_delete -> {

                mSelectedRequests.clear()
                // Checked items are read from the repository, not from the adapter. For example,
                // three requests with two of them checked give two entries.
                mSelectedRequests.addAll(CashRequestRepository.mCashRequests.filter { it.isChecked })

                // When nothing is checked, no dialog appears and nothing is deleted.
                if (mSelectedRequests.isNotEmpty()) {
                    // For ids 5 and 9 this builds "#5, #9, " (with a trailing separator), which is
                    // inserted into the confirmation text.
                    var ids = ""
                    mSelectedRequests.forEach {
                        ids += "#" + it.requestId + ", "
                    }
                    val message = String.format(getString(R.string.multi_requests_delete_confirmation), ids)

                    activity?.let {
                        AlertDialog.Builder(it)
                                .setTitle(getString(R.string.btn_confirmation))
                                .setMessage(message)
                                .setPositiveButton(getString(R.string.btn_yes))
                                { dialog, _ ->
                                    dialog.cancel()
                                    deleteSelectedRequests()
                                }
                                .setNegativeButton(getString(R.string.btn_no))
                                { _, _ ->

                                }
                                .show()
                    }
                }
            }

        }
    }

    override fun onCellClickListener(position: Int) {
        // If the list value is null, a default CashRequest is used instead. Its update action is
        // then held back by the requestId > 0 check in showRequestMenu.
        val request = viewModel.requestList().value?.get(position) ?: CashRequest()
        showRequestMenu(request)
    }

    private fun showRequestMenu(request: CashRequest) {
        val mBottomSheetDialog = BottomSheetDialog(requireContext() , R.style.BottomSheetDialogTheme)
        val dialogBinding = PopupRequestBinding.inflate(layoutInflater)
        mBottomSheetDialog.setContentView(dialogBinding.root)
        mBottomSheetDialog.show()
        // A transparent window background lets the rounded drawable set in setupMenuColor show its
        // corners.
        mBottomSheetDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setupMenuColor(dialogBinding)

        dialogBinding.llUpdate.setOnClickListener {
            mBottomSheetDialog.dismiss()

            // Only a positive id opens the editor; otherwise the tap just closes the sheet.
            if (request.requestId > 0) {
                val intent = Intent(activity, AddCashRequestActivity::class.java)
                try {
                    // The action type is passed as an enum ordinal, so the receiver has to decode
                    // it using the same RequestActionType order.
                    intent.putExtra("RequestActionType", RequestActionType.UPDATE_REQUEST.ordinal)
                    intent.putExtra("RequestId", request.requestId)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        dialogBinding.llDelete.setOnClickListener {
            mBottomSheetDialog.dismiss()

            val requestId = request.requestId
            val message = String.format(getString(R.string.single_request_delete_confirmation), "#$requestId")
            activity?.let {
                AlertDialog.Builder(it)
                        .setTitle(getString(R.string.btn_confirmation))
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.btn_yes))
                        { dialog, _ ->
                            dialog.cancel()
                            // A single deletion reuses the multi-delete path with a one-element
                            // list.
                            mSelectedRequests.clear()
                            mSelectedRequests.add(request)
                            deleteSelectedRequests()
                        }
                        .setNegativeButton(getString(R.string.btn_no))
                        { _, _ ->

                        }
                        .show()
            }
        }
    }

    private fun setupMenuColor(dialogBinding: PopupRequestBinding) {

        // For Arabic, both row icons are replaced with left-pointing arrows.
        if (AppManager.getInstance().currentLanguage().equals("ar", ignoreCase = true)) {
            dialogBinding.imgDelete.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgUpdate.setImageResource(R.drawable.arrow_left)
        }

        val isEnabled = ATraderApp.prefs.pull("is_night_mode", false)
        // Comparing with == true treats a null preference result as false, which selects the day
        // background.
        if (isEnabled == true) {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg_night)
            dialogBinding.imgDelete.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgUpdate.setColorFilter(ATraderApp.appContext.getColor(R.color.white))

        } else {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg)
        }
    }

    private fun deleteSelectedRequests() {

        val ids = arrayListOf<Long>()
        mSelectedRequests.forEach {
            ids.add(it.requestId)
        }

        // The HUD is shown before the request and hidden again in both callbacks.
        ATraderApp.mainActivity.showProgressHUD()
        CashRequestRepository.deleteCashRequests(ids, object : RequestCallBack {
            override fun onSuccess(message: String) {

                ATraderApp.mainActivity.hideProgressHUD()
                // A dialog appears only for a non-empty message while the fragment is still
                // attached to an activity.
                if (message.isNotEmpty() && activity != null) {
                    val dialog = ATraderApp.mainActivity.commonOkDialog(AppManager.getInstance().currentServerName, message, null)
                    // !! throws if commonOkDialog returns null.
                    dialog!!.show()
                }
            }

            override fun onFailure(th: Throwable) {
                ATraderApp.mainActivity.hideProgressHUD()
                AppManager.getInstance().showError(th, null)
            }
        })
    }
}
