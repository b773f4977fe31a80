/*
 * Keeps the on-screen list in step with DepositRequestRepository by listening, not by callback.
 * loadRequests only starts a fetch and runs the progress bar. The GetDepositReq notification calls
 * showRequests, which prunes the selection and hands the cached list to the adapter. The selection
 * is the set mCheckedIds, given to the adapter at creation and changed here by select-all and
 * after deletes. Deletes always go through mSelectedRequests: the bar fills it from checked ids,
 * the row menu fills it with one request, and deleteSelectedRequests sends those ids after a yes
 * in confirm.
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
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.RequestActionType
import com.lanredor.arktrader.data.model.DepositRequest
import com.lanredor.arktrader.data.repository.DepositRequestRepository
import com.lanredor.arktrader.databinding.CashRequestFragmentBinding
import com.lanredor.arktrader.databinding.PopupRequestBinding
import com.lanredor.arktrader.interfaces.RequestItemClickListener
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.view.AddDepositRequestActivity
import com.lanredor.arktrader.view.adapter.DepositRequestAdapter
import java.util.Observer

/**
 * Deposit requests of the selected account: list, select, update and delete, as the cash request
 * and credit loan screens do (same layout: select/delete bar over the list). New requests are added
 * through the toolbar's add item, which MainActivity sends to AddDepositRequestActivity. The list
 * comes from DepositRequestRepository, which posts GetDepositReq after every fetch.
 */
class DepositRequestFragment : BaseFragment(), RequestItemClickListener, View.OnClickListener {

    /**
     * Requests about to be deleted; filled right before each deletion and read only by
     * deleteSelectedRequests.
     */
    private val mSelectedRequests: ArrayList<DepositRequest> = arrayListOf()
    // DepositRequest has no check flag, so the selection is kept here by request id.
    private val mCheckedIds: MutableSet<Long> = hashSetOf()
    /**
     * Drives both the select bar's label and whether select-all fills or empties mCheckedIds.
     */
    private var isSelectedAll: Boolean = false
    /**
     * Set in onCreateView, so every method that touches the views must run after it.
     */
    private lateinit var binding: CashRequestFragmentBinding
    private lateinit var mAdapter: DepositRequestAdapter

    private val depositRequestsObserver = Observer { _, _ -> showRequests() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title is set here and again on every unhide, because hidden fragments share
        // MainActivity's toolbar.
        activity?.let { setTitle(it.getString(R.string.deposit_requests_screen_title)) }
        binding = CashRequestFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        NotificationService.instance.addObserver("com.lanredor.arktrader.GetDepositReq", depositRequestsObserver)
        loadRequests()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            activity?.let { setTitle(it.getString(R.string.deposit_requests_screen_title)) }
            // Shown again after a hide: requests added or edited meanwhile (or another account)
            // must appear, so the list is fetched again.
            loadRequests()
        }
    }

    override fun onDestroyView() {
        // Unsubscribing ends list updates for this view; the next view subscribes again in
        // onViewCreated.
        NotificationService.instance.removeObserver("com.lanredor.arktrader.GetDepositReq", depositRequestsObserver)
        super.onDestroyView()
    }

    private fun setupViews() {
        // The adapter starts empty; rows arrive only through showRequests.
        mAdapter = DepositRequestAdapter(arrayListOf(), mCheckedIds, this, binding.rvRequests)
        binding.rvRequests.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@DepositRequestFragment.activity)
            adapter = mAdapter
            addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))
            // With no item animator, rows are redrawn in place when the list is set again.
            itemAnimator = null
        }
        binding.tvSelect.setOnClickListener(this)
        binding.tvDelete.setOnClickListener(this)
    }

    private fun loadRequests() {
        // Either outcome only hides the progress bar; the rows come through the GetDepositReq
        // notification.
        binding.progressBar.visibility = View.VISIBLE
        DepositRequestRepository.getDepositRequests(true, object : RequestCallBack {
            override fun onSuccess(message: String) {
                binding.progressBar.visibility = View.GONE
            }

            override fun onFailure(th: Throwable) {
                binding.progressBar.visibility = View.GONE
            }
        })
    }

    private fun showRequests() {
        // With ids 3 and 7 checked and a fetched list holding 3 and 5, the pruning below leaves
        // only 3 checked.
        val requests = DepositRequestRepository.mDepositRequests
        // Ids of requests that are gone no longer count as selected.
        mCheckedIds.retainAll(requests.map { it.requestId }.toSet())
        mAdapter.setData(requests)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_select -> {
                isSelectedAll = !isSelectedAll
                // The set is cleared first, so the second tap unchecks everything, including rows
                // checked one by one.
                mCheckedIds.clear()
                if (isSelectedAll) mCheckedIds.addAll(DepositRequestRepository.mDepositRequests.map { it.requestId })
                showRequests()
                binding.tvSelect.text = getString(if (isSelectedAll) R.string.un_select_all else R.string.select_all)
            }

            R.id.tv_delete -> {
                mSelectedRequests.clear()
                // Only checked ids still in the list become deletions, in list order.
                mSelectedRequests.addAll(DepositRequestRepository.mDepositRequests.filter { mCheckedIds.contains(it.requestId) })
                // With nothing checked the tap does nothing and no dialog appears.
                if (mSelectedRequests.isNotEmpty()) {
                    // Ids 12 and 40 give "#12, #40, " for the confirmation text.
                    val ids = mSelectedRequests.joinToString("") { "#" + it.requestId + ", " }
                    val message = String.format(getString(R.string.multi_requests_delete_confirmation), ids)
                    confirm(message) { deleteSelectedRequests() }
                }
            }
        }
    }

    override fun onCellClickListener(position: Int) {
        // A position outside the cached list, for example after the list shrank, opens no menu.
        val request = DepositRequestRepository.mDepositRequests.getOrNull(position) ?: return
        showRequestMenu(request)
    }

    private fun showRequestMenu(request: DepositRequest) {
        val mBottomSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
        val dialogBinding = PopupRequestBinding.inflate(layoutInflater)
        mBottomSheetDialog.setContentView(dialogBinding.root)
        mBottomSheetDialog.show()
        // The window background is made transparent after show, so only the layout's own rounded
        // background appears.
        mBottomSheetDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setupMenuColor(dialogBinding)

        dialogBinding.llUpdate.setOnClickListener {
            mBottomSheetDialog.dismiss()
            val intent = Intent(activity, AddDepositRequestActivity::class.java)
            // AddDepositRequestActivity maps the ordinal back to RequestActionType and fills its
            // form from the cached request with this id.
            intent.putExtra("RequestActionType", RequestActionType.UPDATE_REQUEST.ordinal)
            intent.putExtra("RequestId", request.requestId)
            startActivity(intent)
        }

        dialogBinding.llDelete.setOnClickListener {
            mBottomSheetDialog.dismiss()
            // The confirmation names only this request, for example #12.
            val message = String.format(getString(R.string.single_request_delete_confirmation), "#${request.requestId}")
            confirm(message) {
                // The single delete replaces the selection with this one request.
                mSelectedRequests.clear()
                mSelectedRequests.add(request)
                deleteSelectedRequests()
            }
        }
    }

    private fun confirm(message: String, onYes: () -> Unit) {
        // Yes closes the dialog and then runs onYes; No only closes it and leaves the selection as
        // it was. Without an attached activity nothing is shown and onYes never runs.
        activity?.let {
            AlertDialog.Builder(it)
                .setTitle(getString(R.string.btn_confirmation))
                .setMessage(message)
                .setPositiveButton(getString(R.string.btn_yes)) { dialog, _ ->
                    dialog.cancel()
                    onYes()
                }
                .setNegativeButton(getString(R.string.btn_no)) { _, _ -> }
                .show()
        }
    }

    private fun setupMenuColor(dialogBinding: PopupRequestBinding) {
        // Arabic is right-to-left, so the menu arrows point left.
        if (AppManager.getInstance().currentLanguage().equals("ar", ignoreCase = true)) {
            // The arrows are swapped only for Arabic; other languages keep the layout's arrows.
            dialogBinding.imgDelete.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgUpdate.setImageResource(R.drawable.arrow_left)
        }
        // The stored night mode choice switches the popup to its night background and whitens both
        // arrows.
        if (ATraderApp.prefs.pull("is_night_mode", false)) {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg_night)
            dialogBinding.imgDelete.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgUpdate.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
        } else {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg)
        }
    }

    private fun deleteSelectedRequests() {
        // The ids are taken once, so the success handler unchecks exactly the ids that were sent.
        val ids = ArrayList(mSelectedRequests.map { it.requestId })
        ATraderApp.mainActivity.showProgressHUD()
        DepositRequestRepository.deleteDepositRequests(ids, object : RequestCallBack {
            override fun onSuccess(message: String) {
                ATraderApp.mainActivity.hideProgressHUD()
                mCheckedIds.removeAll(ids.toSet())
                // A server message is shown only while the fragment is attached to an activity; an
                // empty message shows nothing.
                if (message.isNotEmpty() && activity != null) {
                    ATraderApp.mainActivity.commonOkDialog(AppManager.getInstance().currentServerName, message, null)?.show()
                }
            }

            override fun onFailure(th: Throwable) {
                ATraderApp.mainActivity.hideProgressHUD()
                // On failure the selection is kept, so the same requests can be deleted again.
                AppManager.getInstance().showError(th, null)
            }
        })
    }

    companion object {
        fun newInstance() = DepositRequestFragment()
    }
}
