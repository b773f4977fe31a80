/*
 * Lets the logged-in account enter an amount and a comment and send them as a new request or as a
 * change to an existing one. onCreate reads the two extras and shows the account; in update mode
 * it prefills the fields from findRequest. onClick checks the amount, shows the progress HUD and
 * hands one callback to sendNewRequest or sendUpdateRequest. That callback hides the HUD,
 * re-enables the submit button, and then either alerts with the server's text or closes the screen
 * when the text is empty. The title ids and the three protected open methods are what a subclass
 * overrides to reuse this flow.
 */
package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.global.RequestActionType
import com.lanredor.arktrader.data.model.AccountRequest
import com.lanredor.arktrader.data.model.CashRequest
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.repository.CashRequestRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.ActivityAddRequestBinding
import com.lanredor.arktrader.utils.UtilsGeneral

/**
 * New or changed cash (delivery) request of the logged-in account, as AddDepositRequestActivity
 * does for deposits. Extras "RequestActionType" (ordinal) and "RequestId" select the update mode.
 * AddLoanActivity is this screen for credit loans: it overrides the titles, the lookup and the sends.
 */
open class AddCashRequestActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityAddRequestBinding
    /**
     * Stays 0 unless the "RequestId" extra is present; only update mode uses it.
     */
    private var mRequestId: Long = 0
    private var mActionType = RequestActionType.NEW_REQUEST
    /**
     * Read in onCreate, after construction, so a subclass's overriding value is already set when
     * getString runs.
     */
    protected open val newTitleId = R.string.request_new_cash
    protected open val updateTitleId = R.string.request_update_cash

    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        binding = ActivityAddRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        if (intent.extras != null) {
            // A missing "RequestActionType" reads as ordinal 0; RequestActionType.actionfrom
            // decides what that ordinal means.
            mActionType = RequestActionType.actionfrom(intent.getIntExtra("RequestActionType", 0))
            mRequestId = intent.getLongExtra("RequestId", 0)
        }
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }
        // If the list holds the logged-in id more than once, the last entry wins; with no match
        // the account label keeps its layout text.
        UserRepository.accounts.lastOrNull { it.id == AppManager.instance.loggedInUserId }?.let {
            binding.tvAccount.text = it.accountString()
        }
        binding.bSubmit.setOnClickListener(this)
        binding.toolbarTitle.text = getString(newTitleId)
        if (mActionType == RequestActionType.UPDATE_REQUEST) {
            binding.toolbarTitle.text = getString(updateTitleId)
            // findRequest never returns null: an unknown id yields an empty request, so the fields
            // get that request's default amount and comment.
            val request = findRequest(mRequestId)
            binding.etAmount.setText(request.amount.toString())
            binding.etComment.setText(request.comment)
        }
    }

    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View?) {
        if (view?.id != R.id.b_submit) return
        val amount = binding.etAmount.text.toString()
        val comment = binding.etComment.text.toString()
        // The button is disabled at once so a second tap cannot send twice; the early return
        // re-enables it, and the callback does so after a send.
        view.isEnabled = false
        // Blank text, or text that doubleOrZero turns into 0.0 (e.g. "0" or "0.00"), is refused
        // before any request goes out.
        if (amount == "" || UtilsGeneral.doubleOrZero(amount) == 0.0) {
            view.isEnabled = true
            showErrorDialog(getString(R.string.do_trade_amount))
            return
        }
        val callback = object : RequestCallBack {
            override fun onSuccess(message: String) {
                hideProgressHUD()
                view.isEnabled = true
                // An empty server message is taken as success with nothing to report.
                if (message.isNotEmpty()) showResponseAlert(message) else finish()
            }

            override fun onFailure(th: Throwable) {
                hideProgressHUD()
                view.isEnabled = true
                AppManager.instance.showError(th, null)
            }
        }
        showProgressHUD()
        if (mActionType == RequestActionType.NEW_REQUEST) {
            sendNewRequest(UtilsGeneral.doubleOrZero(amount), comment, callback)
        } else {
            sendUpdateRequest(UtilsGeneral.doubleOrZero(amount), mRequestId, comment, callback)
        }
    }

    /**
     * Looks the id up in the cached cash requests, with the last match winning.
     */
    protected open fun findRequest(requestId: Long): AccountRequest =
        CashRequestRepository.mCashRequests.lastOrNull { it.requestId == requestId } ?: CashRequest()

    protected open fun sendNewRequest(amount: Double, comment: String, callback: RequestCallBack) {
        val form = DataModel.CashRequestForm(amount, AppManager.instance.loggedInUserId.toInt(), "New Cash Request", comment)
        CashRequestRepository.newCashRequest(arrayListOf(form), callback)
    }

    protected open fun sendUpdateRequest(amount: Double, requestId: Long, comment: String, callback: RequestCallBack) {
        val form = DataModel.UpdateCashRequestForm(amount, requestId, "Update Cash Request", comment)
        CashRequestRepository.updateCashRequest(form, callback)
    }

    private fun showResponseAlert(message: String) {
        var mMessage = message
        // A connection failure reported inside the message text is replaced by the localized
        // connect-server message.
        if (message.contains("failed to connect to", true)) {
            mMessage = ATraderApp.appContext.getString(R.string.failed_connect_server)
        }
        AlertDialog.Builder(this)
            .setTitle(AppManager.instance.currentServerName)
            .setMessage(mMessage)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.cancel() }
            .show()
    }
}
