/*
 * Lets the user create a new deposit request or edit an existing one, picking a bank from a
 * spinner and entering an amount and a comment. onCreate reads the action type and request id from
 * the intent extras, then setupView fills the account line, the bank spinner and, in update mode,
 * the saved request. The spinner, fillRequest and onClick share selectedBank, an index into
 * BranchRepository.getBankList(). On submit, the amount is checked, a new or update form is sent
 * through DepositRequestRepository, and the callback either closes the screen or shows the
 * server's reply.
 */
package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.global.RequestActionType
import com.lanredor.arktrader.data.model.Bank
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.DepositRequest
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.repository.BranchRepository
import com.lanredor.arktrader.data.repository.DepositRequestRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.ActivityAddDepositRequestBinding
import com.lanredor.arktrader.utils.UtilsGeneral
import com.bumptech.glide.Glide
import com.jaredrummler.materialspinner.MaterialSpinner

class AddDepositRequestActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityAddDepositRequestBinding
    /**
     * Assigned only by fillRequest, so it is set only in update mode; onClick never reads it.
     */
    private lateinit var mRequest: DepositRequest
    /**
     * Stays 0 when the intent carries no "RequestId" extra.
     */
    private var mRequestId: Long = 0
    private var mActionType = RequestActionType.NEW_REQUEST
    private var currentUser: User? = null
    /**
     * Starts at 0, matching the first bank that setupBranchSpinner shows by default.
     */
    private var selectedBank = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfig.setActivityModes(this)
        binding = ActivityAddDepositRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Without extras the activity keeps NEW_REQUEST; with extras but no "RequestActionType",
        // the value 0 is passed to actionfrom.
        if (intent.extras != null) {
            mActionType = RequestActionType.actionfrom(intent.getIntExtra("RequestActionType", 0))
            mRequestId = intent.getLongExtra("RequestId", 0)
        }
        // Runs after the extras are read, because setupView branches on mActionType.
        setupView()
    }

    private fun setupView() {
        // Only the "ar" language, in any letter case, swaps the navigation icon for ic_forward.
        val isRTL = AppManager.instance.currentLanguage().equals("ar", true)
        if (isRTL) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }
        val myAccounts = UserRepository.accounts
        // If several accounts share the logged-in id, the last one wins; with none, currentUser
        // stays null and tvAccount is left unchanged.
        currentUser = myAccounts.lastOrNull {it.id == AppManager.instance.loggedInUserId}
        currentUser?.let {
            binding.tvAccount.setText(it.accountString())
        }
        binding.bSubmit.setOnClickListener(this)
        // Runs before fillRequest, so in update mode the saved bank replaces the default
        // first-bank display.
        setupBranchSpinner()
        if (mActionType == RequestActionType.UPDATE_REQUEST){
            binding.toolbarTitle.setText(getString(R.string.update_deposit_request))
            fillRequest()
        }

        // Copies the bank details text shown in tvDetails to the clipboard.
        binding.btnCopy.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val label = "secret"
            val clip = ClipData.newPlainText(label, this.binding.tvDetails.getText())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(ATraderApp.appContext, getString(R.string.bank_copied), Toast.LENGTH_SHORT).show()
        }
    }

    fun setupBranchSpinner(){
        val banks =  BranchRepository.getBankList()
        val banksName = banks.map { it.name }
        // Spinner items follow the list order, so a spinner position equals an index into
        // getBankList().
        binding.spinnerBranch.setItems(banksName)
        if (banks.size > 0) {
            setupBankDetail(0)
        }

        binding.spinnerBranch.setOnItemSelectedListener( MaterialSpinner.OnItemSelectedListener<String?> { view, position, id, item ->
            selectedBank = position
            setupBankDetail(position)
        })
    }

    fun setupBankDetail(index: Int) {
        // Guards against an index past the end, as from an empty list, and against a negative
        // index.
        if (index < 0 || index >= BranchRepository.getBankList().size) return
        // Each call loads the image and details for one bank; the list is fetched again on every
        // access.
        Glide.with(this).load(BranchRepository.getBankList()[index].bankImageUrl).into(binding.imgThumb)
        binding.tvDetails.setText(BranchRepository.getBankList()[index].details)
        // Replaces any earlier listener, and this one keeps the index it was created with; the
        // full image opens from ATraderApp.mainActivity, not from this activity.
        binding.imgThumb.setOnClickListener {
            val intent = Intent(ATraderApp.appContext, ESoukImageActivity::class.java)
            intent.putExtra("imgURL", BranchRepository.getBankList()[index].bankImageUrl)
            ATraderApp.mainActivity.startActivity(intent)
        }
    }

    private fun fillRequest(){
        val requests = DepositRequestRepository.mDepositRequests
        // If no stored request has mRequestId, an empty DepositRequest is used and its default
        // values fill the form.
        mRequest = requests.lastOrNull {it.requestId == mRequestId} ?: DepositRequest()
        binding.etAmount.setText(mRequest.amount.toString())
        binding.etComment.setText(mRequest.comment)
        val bank = BranchRepository.getBankList().lastOrNull {it.id == mRequest.bankId} ?: Bank()
        // If the saved bankId matches no listed bank, indexOf returns -1; setupBankDetail then
        // shows nothing, and a later submit finds no bank and does nothing.
        selectedBank = BranchRepository.getBankList().indexOf(bank)
        setupBankDetail(selectedBank)
        // Set after setupBankDetail so the spinner shows the same bank as the details.
        binding.spinnerBranch.selectedIndex = selectedBank
    }

    override fun onPause() {
        // Hides the keyboard before the activity leaves the foreground.
        hideKeyboard()
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The home/up arrow just closes the screen without saving.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View?) {
        // Read for any click; only bSubmit is handled below.
        val amount = binding.etAmount.text.toString()
        val comment = binding.etComment.text.toString()
        val userId = AppManager.instance.loggedInUserId

        when (view?.id) {
            R.id.bSubmit -> {
                // The button stays disabled while the request is checked or in flight, so repeated
                // taps send nothing; every exit path enables it again.
                view!!.isEnabled = false
                // An empty field, or text that doubleOrZero turns into 0.0 such as "0", stops the
                // submit with an error dialog.
                if ( amount == "" || UtilsGeneral.doubleOrZero(amount) == 0.0) {
                    view.isEnabled = true
                    val error = this.getString(R.string.do_trade_amount)
                    showErrorDialog(error)
                    return
                }
                // With no banks, or selectedBank out of range, no bank is found and the submit
                // stops with the button enabled again.
                val bank = BranchRepository.getBankList().getOrNull(selectedBank)
                if (bank == null) {
                    view.isEnabled = true
                    return
                }
                val bankId = bank.id

                if (mActionType == RequestActionType.NEW_REQUEST) {
                    // A new request is sent as a one-element list, tagged with the logged-in
                    // user's id.
                    val requestForm = DataModel.DepositRequestForm(UtilsGeneral.doubleOrZero(amount), userId.toInt(), bankId, "New Deposit Request", comment)
                    showProgressHUD()
                    DepositRequestRepository.newDepositRequest(arrayListOf(requestForm), object: RequestCallBack {
                        override fun onSuccess(response: String) {
                            hideProgressHUD()
                            view.isEnabled = true
                            // A non-empty response is shown as a message and the screen stays
                            // open; an empty response closes it.
                            if (response.length > 0){
                                showResponseAlert(response)
                            }else {
                                finish()
                            }
                        }
                        override fun onFailure(error: Throwable) {
                            hideProgressHUD()
                            view.isEnabled = true
                            // On failure the form stays filled, so the user can try again.
                            AppManager.instance.showError(error, null)
                        }
                    })
                }else {
                    // The update form names the request by mRequestId instead of the user id, and
                    // carries the possibly changed bank.
                    val requestForm = DataModel.UpdateDepositRequestForm(UtilsGeneral.doubleOrZero(amount), mRequestId, "Update Deposit Request", comment, bankId)
                    showProgressHUD()
                    DepositRequestRepository.updateDepositRequest(requestForm, object: RequestCallBack {
                        override fun onSuccess(response: String) {
                            hideProgressHUD()
                            view.isEnabled = true
                            if (response.length > 0){
                                showResponseAlert(response)
                            }else {
                                finish()
                            }
                        }
                        override fun onFailure(error: Throwable) {
                            hideProgressHUD()
                            view.isEnabled = true
                            AppManager.instance.showError(error, null)
                        }
                    })
                }
            }
        }
    }

    private fun showResponseAlert(message: String){
        var mMessage = message
        // Any reply containing "failed to connect to", in any letter case, is replaced by the
        // localized connection-failure text.
        if (message.contains("failed to connect to", true)){
            mMessage = ATraderApp.appContext.getString(R.string.failed_connect_server)
        }
        // The dialog is titled with the current server name; OK only closes the dialog, leaving
        // the form open.
        AlertDialog.Builder(this)
            .setTitle(AppManager.instance.currentServerName)
            .setMessage(mMessage)
            .setPositiveButton(android.R.string.ok) {dialog, which -> dialog.cancel() }
            .show()
    }
}
