/*
 * Shows the user's alerts in a searchable list and lets them select, delete, or open an alert for
 * editing. The list comes from AlertViewModel's LiveData and is pushed into AlertAdapter, and the
 * search box forwards each text change to the adapter's query and filter. The checked state lives
 * on the Alert objects in AlertRepository.mAlerts, so the select-all toggle and the delete button
 * both work on that shared list. Deletion gathers alerts into mSelectedAlerts, splits them by
 * symbolType into price ids and frequency ids, and sends each group to its own repository call.
 * Tapping a row opens a bottom sheet with an update option, which starts AddAlertActivity, and a
 * delete option for that one alert.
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
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.AlertActionType
import com.lanredor.arktrader.data.global.AlertConditionType
import com.lanredor.arktrader.data.global.AlertPriceType
import com.lanredor.arktrader.data.model.Alert
import com.lanredor.arktrader.data.repository.AlertRepository
import com.lanredor.arktrader.databinding.AlertFragmentBinding
import com.lanredor.arktrader.databinding.PopupAlertsBinding
import com.lanredor.arktrader.interfaces.AlertItemClickListener
import com.lanredor.arktrader.view.AddAlertActivity
import com.lanredor.arktrader.view.adapter.AlertAdapter
import com.lanredor.arktrader.view.viewmodel.AlertViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A simple [Fragment] subclass.
 * Use the [AlertFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AlertFragment : BaseFragment(), View.OnClickListener, AlertItemClickListener {
    private lateinit var binding: AlertFragmentBinding
    /**
     * Toggled by the select button and starts false, so the first tap checks every alert and
     * switches the label to un-select.
     */
    private var isSelectedAll = false
    /**
     * Built in setupViews, which onActivityCreated runs before setupObserver, so it exists before
     * the observer first uses it.
     */
    private lateinit var mAdapter: AlertAdapter
    private lateinit var viewModel: AlertViewModel
    /**
     * Filled either from the checked alerts or with one alert from the bottom sheet, and cleared
     * before each fill; deleteSelectedAlerts reads it.
     */
    private val mSelectedAlerts = ArrayList<Alert>()

    companion object {
        // The apply block is empty, so this is the same as calling the constructor.
        fun newInstance() =
            AlertFragment().apply { }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        activity?.let { setTitle(it.getString(R.string.alerts)) }
        toolBar()?.text = activity?.getString(R.string.alerts)
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = AlertFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the ViewModel and its LiveData outlive configuration
        // changes.
        viewModel = ViewModelProvider(this).get(AlertViewModel::class.java)

        // Must come before setupObserver, because the observer calls mAdapter.setData and mAdapter
        // is lateinit.
        setupViews()
        setupObserver()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from AddAlertActivity, so the search field does
        // not leave the keyboard open.
        hideKeyboardFrom(ATraderApp.appContext, binding.searchAlert)
    }

    private fun setupViews() {
        // Starts with an empty list, and real data comes through the observer. Passing this as the
        // listener routes row taps to onCellClickListener.
        mAdapter = AlertAdapter(ArrayList(), this, binding.rvAlerts)
        with(binding.rvAlerts) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
            addItemDecoration(
                    DividerItemDecoration(
                            context,
                            DividerItemDecoration.VERTICAL
                    )
            )
            itemAnimator = null
        }

        binding.tvSelect.setOnClickListener(this)
        binding.tvDelete.setOnClickListener(this)
        binding.searchAlert.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // The query is stored only when it is non-null, but the filter on the next line
                // runs even for null text.
                newText?.let { mAdapter.setQuery(it) }
                mAdapter.filter.filter(newText)
                return false
            }
        })
    }

    private fun setupObserver() {
        // Tied to viewLifecycleOwner so updates stop when the view is destroyed; each emission
        // replaces the adapter's whole data set.
        viewModel.alertList().observe(viewLifecycleOwner, {
            mAdapter.setData(it)
        })
    }

    fun deleteSelectedAlerts() {
        // A nonzero symbolType counts as a price alert and zero as a frequency alert. For example,
        // alerts with symbolType 2 and 0 put one id in each list and trigger both requests.
        val priceAlertIds = ArrayList(mSelectedAlerts.filter { it.symbolType != 0 }.map{ it.id })
        val freqAlertIds = ArrayList(mSelectedAlerts.filter { it.symbolType == 0 }.map{ it.id })

        // Shown once before the requests; each request's callback hides it whether it succeeds or
        // fails.
        ATraderApp.mainActivity.showProgressHUD()

        // delete price alerts
        if (priceAlertIds.isNotEmpty()) {
            AlertRepository.deletePriceAlerts(priceAlertIds, object : RequestCallBack {
                override fun onSuccess(message: String) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    // An empty success message shows no dialog, and the activity check keeps a
                    // dialog from opening once the fragment is detached.
                    if (message.isNotEmpty()) {
                        if (activity != null) {
                            val dialog = ATraderApp.mainActivity.commonOkDialog(
                                    AppManager.instance.currentServerName,
                                    message,
                                    null
                            )
                            dialog!!.show()
                        }
                    }
                }

                override fun onFailure(th: Throwable) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    AppManager.instance.showError(th, null)
                }
            })
        }

        // delete frequent alerts
        if (freqAlertIds.isNotEmpty()) {
            // Handles its callbacks the same way as the price-alert request above.
            AlertRepository.deleteFreqAlerts(freqAlertIds, object : RequestCallBack {
                override fun onSuccess(message: String) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    if (message.isNotEmpty()) {
                        if (activity != null) {
                            val dialog = ATraderApp.mainActivity.commonOkDialog(
                                    AppManager.instance.currentServerName,
                                    message,
                                    null
                            )
                            dialog!!.show()
                        }
                    }
                }

                override fun onFailure(th: Throwable) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    AppManager.instance.showError(th, null)
                }
            })
        }
    }

    /**
     * Handles the select and delete text buttons registered in setupViews.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_select -> {
                isSelectedAll = !isSelectedAll
                // Changes the flags in the repository's own list, and setAlertList makes the view
                // model emit again so the observer refreshes the adapter.
                AlertRepository.mAlerts.forEach { alert ->
                    alert.isChecked = isSelectedAll
                }
                viewModel.setAlertList()

                if (isSelectedAll) {
                    binding.tvSelect.text = ATraderApp.appContext.getString(R.string.un_select_all)
                } else {
                    binding.tvSelect.text = ATraderApp.appContext.getString(R.string.select_all)
                }

            }
            R.id.tv_delete -> {
                // Rebuilt from the isChecked flags on every press, so the result matches the rows
                // ticked at that moment.
                mSelectedAlerts.clear()
                mSelectedAlerts.addAll(AlertRepository.mAlerts.filter { it.isChecked })

                if (mSelectedAlerts.isNotEmpty()) {
                    // Lists each id for the confirmation text; ids 3 and 7 give "#3, #7, " with
                    // its trailing comma, which is inserted into the format string.
                    var msg = ""
                    mSelectedAlerts.forEach {
                        msg += "#${it.id}, "
                    }
                    msg = String.format(getString(R.string.multi_alert_delete_confirmation), msg)
                    activity?.let { a ->
                        AlertDialog.Builder(a)
                            .setTitle(getString(R.string.btn_confirmation))
                            .setMessage(msg)
                            .setPositiveButton(getString(R.string.btn_yes)) { dialog, which ->
                                dialog.cancel()
                                // Deletion runs only after Yes; the No button just closes the
                                // dialog.
                                deleteSelectedAlerts()
                            }
                            .setNegativeButton(getString(R.string.btn_no)) { dialog, which -> }
                            .show()
                    }
                }
            }
        }
    }

    override fun onCellClickListener(alert: Alert, pos: Int) {
        // pos is not used, because the menu needs only the alert.
        showAlertMenu(alert)
    }

    fun showAlertMenu(alert: Alert) {
        val context = requireContext()
        val sheetDialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)

        val dialogBinding = PopupAlertsBinding.inflate(layoutInflater)
        sheetDialog.setContentView(dialogBinding.root)
        sheetDialog.show()

        // Clearing the window background leaves only the layout's own background, set in
        // setupAlertMenuColor, visible.
        sheetDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        setupAlertMenuColor(dialogBinding)

        // Update option
        dialogBinding.llUpdate.setOnClickListener {
            sheetDialog.dismiss()
            // Both branches make the same call, so price and frequency alerts alike open
            // AddAlertActivity with UPDATE_ALERT.
            if (alert.symbolType > 0) {
                updateAlert(AlertActionType.UPDATE_ALERT, alert)
            } else {
                updateAlert(AlertActionType.UPDATE_ALERT, alert)
            }
        }

        dialogBinding.llDelete.setOnClickListener {
            sheetDialog.dismiss()

            // A price alert is labelled with its currency, price type, condition and formatted
            // price, and a frequency alert with its currency and interval in minutes.
            var alertName = if (alert.symbolType > 0) {
                "${alert.currency.name}, ${AlertPriceType.priceTypeFrom(alert.symbolType).type} ${AlertConditionType.conditionTypeFrom(alert.alertConditionType).type} ${AppManager.instance.formatPrice(alert.price)}"
            } else {
                "${alert.currency.name}, ${String.format(ATraderApp.appContext.getString(R.string.every_x_minutes), alert.frequency)}"
            }
            alertName = String.format(getString(R.string.single_alert_delete_confirmation), alertName)
            activity?.let { a ->
                AlertDialog.Builder(a)
                        .setTitle(getString(R.string.btn_confirmation))
                        .setMessage(alertName)
                        .setPositiveButton(getString(R.string.btn_yes)) { dialog, which ->
                            dialog.cancel()
                            // The selection is replaced by this alert alone, so
                            // deleteSelectedAlerts removes only it, whatever rows are checked.
                            mSelectedAlerts.clear()
                            mSelectedAlerts.add(alert)
                            deleteSelectedAlerts()
                        }
                        .setNegativeButton(getString(R.string.btn_no)) { dialog, which -> }
                        .show()
            }
        }
    }

    private fun setupAlertMenuColor(dialogBinding: PopupAlertsBinding) {

        // Setup direction
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            dialogBinding.imgDelete.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgUpdate.setImageResource(R.drawable.arrow_left)
        }

        // Read from the "is_night_mode" preference with a default of false. Night mode sets the
        // dark background and white icon tints; day mode sets only the background.
        val isNightMode = ATraderApp.prefs.pull("is_night_mode", false)
        if ( isNightMode )
        {
            // Setup display color for night mode
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg_night)
            dialogBinding.imgDelete.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgUpdate.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
        }
        else
        {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg)
        }
    }

    fun updateAlert(actionType: AlertActionType, alert: Alert) {
        val intent = Intent(activity, AddAlertActivity::class.java)
        try {
            // A currency id of 0 shows a toast and returns before the activity starts.
            if (alert.currency.id == 0) {
                Toast.makeText(activity, "You have no privilege on this alert", Toast.LENGTH_SHORT).show()
                return
            }
            // The action type is passed by ordinal, so the receiving activity must map the int
            // back to AlertActionType.
            intent.putExtra("AlertActionType", actionType.ordinal)
            // AlertId is added only for a positive currency id, so a negative id starts the
            // activity without it.
            if (alert.currency.id > 0) {
                intent.putExtra("AlertId", alert.id)
            }
            startActivity(intent)
        } catch (e: Exception) {
            // Any exception while building or starting the intent is printed and swallowed, and
            // the fragment stays as it was.
            e.printStackTrace()
        }
    }

}
