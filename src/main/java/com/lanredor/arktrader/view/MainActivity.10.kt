package com.lanredor.arktrader.view

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.repository.CashRequestRepository
import com.lanredor.arktrader.data.repository.CreditLoanRepository
import com.lanredor.arktrader.data.repository.FSRepository
import com.lanredor.arktrader.data.repository.GenericPolicyRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.AccountSummaryBinding
import com.lanredor.arktrader.interfaces.TermsClickListener
import com.lanredor.arktrader.utils.SoundManager
import com.google.android.material.snackbar.Snackbar
import java.math.BigDecimal
import java.util.Locale
import java.util.Observable
import java.util.Observer

class MainActivity : BaseActivity(), View.OnClickListener, Observer, TermsClickListener {
    private var selectedPosition: Long = 1L
    private var currentFragment: Fragment? = null
    private lateinit var summaryBinding: AccountSummaryBinding

    private fun fillPhysicalAccountSummary(user: User?, accountId: String?) {
        // The plain label ends in a colon; when the user has a currency sign, currency_sign_format
        // builds the label instead.
        val label = String.format("%s%s", getString(R.string.physical_balance), ":")
        var pLabel = label
        if (user != null && user.currencySign.isNotEmpty()) {
            val physicalBalance = getString(R.string.physical_balance)
            pLabel = labelWithSign(physicalBalance, user.currencySign)
        }

        var mFsBalance = ""
        // An account id of 0 means no account data is loaded yet, so only the label is shown and
        // no amount follows it.
        if (FSRepository.mFs.accountId != 0L) {
            // Free balance is balance plus credit minus used margin; for example 1000 + 200 - 300
            // gives 900, shown as "      900.00" (width 12, two decimals, comma grouping).
            val mUsedMargin = FSRepository.mFs.balance + FSRepository.mFs.credit - FSRepository.mFs.usedMargin
            mFsBalance = String.format(
                Locale.US, "%,12.2f", BigDecimal(mUsedMargin))
        } else {
            mFsBalance = ""
        }
        summaryBinding.lblBalance.text = String.format(
            "%s%s",
            pLabel,
            mFsBalance
        )
    }

    private fun labelWithSign(label: String?, sign: String?): String {
        val format = getString(R.string.currency_sign_format)
        return String.format(format, label, sign)
    }

    fun logOut() {
        binding.progressBar.setVisibility(View.VISIBLE)
        SoundManager.getInstance()!!.playSound(this, "logout")
        // openLogin runs on both success and failure, so the user always leaves the main screen
        // after logout, even if the server call fails.
        UserRepository.logout(object : RequestCallBack {
            override fun onSuccess(message: String) {
                binding.progressBar.setVisibility(View.GONE)
                if (!TextUtils.isEmpty(
                        message
                    )
                ) Toast.makeText(this@MainActivity, message, Toast.LENGTH_SHORT).show()
                openLogin()
            }

            override fun onFailure(throwable: Throwable) {
                binding.progressBar.setVisibility(View.GONE)
                AppManager.getInstance().showError(throwable, null)
                openLogin()
            }


        })
    }

    fun openLogin() {
        // The logged-out flag is set before unsubscribing and finishing, so anything that checks
        // it during teardown sees the logout.
        UserRepository.setLoggedOut(true)
        if (JedisClient.subscribed()) {
            JedisClient.unSubscribe()
        }
        openActivityWithFinish(LoginActivity::class.java, true)
    }

    private fun setMarginColor(color: Int) {
        summaryBinding.tvBalance.setTextColor(color)
        summaryBinding.tvFreeMargin.setTextColor(color)
        summaryBinding.tvPl.setTextColor(color)
        summaryBinding.tvEquity.setTextColor(color)
        summaryBinding.tvUsedMargin.setTextColor(color)
        summaryBinding.tvHoldingMargin.setTextColor(color)
        summaryBinding.tvMarginLevel.setTextColor(color)
        summaryBinding.tvCredit.setTextColor(color)
        summaryBinding.tvAccount.setTextColor(color)

        // Labels that are not red follow the night-mode preference, white in night mode and black
        // otherwise, while the values use blue.
        val lableColor: Int
        if (ATraderApp.prefs.pull("is_night_mode", false)) {
            lableColor = ContextCompat.getColor(this, R.color.white)
        } else {
            lableColor = ContextCompat.getColor(this, R.color.black)
        }

        // Holding margin turns red only when it is strictly greater than equity; an equal value
        // stays blue. This overrides the shared color set above, so it must run after those calls.
        if (FSRepository.calculateHoldingMargin() > FSRepository.mFs.equity) {
            summaryBinding.tvHoldingMargin.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_red_200
                )
            )
            summaryBinding.lblHoldingMargin.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_red_200
                )
            )
        } else {
            summaryBinding.tvHoldingMargin.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_blue_200
                )
            )
            summaryBinding.lblHoldingMargin.setTextColor(lableColor)
        }

        // Same rule for used margin: red only when it exceeds equity, and it must run after the
        // shared color for the same reason.
        if (FSRepository.mFs.usedMargin > FSRepository.mFs.equity) {
            summaryBinding.tvUsedMargin.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_red_200
                )
            )
            summaryBinding.lblUsedMargin.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_red_200
                )
            )
        } else {
            summaryBinding.tvUsedMargin.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_blue_200
                )
            )
            summaryBinding.lblUsedMargin.setTextColor(lableColor)
        }
    }

    override fun update(observable: Observable?, args: Any?) {
        fillAccountSummary()
    }

    fun showSnackBarWithAction(text: String?, action: String) {
        // With an empty action the button label is empty. An action string not listed in the when
        // block gives a button that does nothing.
        val actionButtonsLabel: String = if (action == "") {
            ""
        } else {
            ATraderApp.appContext.getString(R.string.snack_check)
        }
        try {
            val fragment = visibleFragment
            val snackbar = Snackbar.make(
                binding.root,
                text.toString(), Snackbar.LENGTH_SHORT
            ).setAction(actionButtonsLabel) { v: View? ->
                when (action) {
                    "switch_to_trade" -> switchToTradeTab()
                    "switch_to_alert" -> switchToAlertTab()
                    "switch_to_mail" -> switchToMailTab()
                    "switch_to_history" -> switchToHistoryTab()
                    else -> {}
                }
            }
            snackbar.setTextColor(Color.WHITE)
            snackbar.show()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    // Visible fragment, falling back to the quotes fragment
    private val visibleFragment: Fragment
        get() {
            val fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                if (fragment.isVisible) {
                    return fragment
                }
            }
            // When no fragment is visible, the quotes fragment is returned so callers always get a
            // fragment.
            return mQuotesFragment
        }

    // -- switch methods for navigation tab
    fun switchToTradeTab() {
        binding.slider.setSelection(Constants.NAV_ID_DEALS)
    }

    fun switchToHistoryTab() {
        binding.slider.setSelection(Constants.NAV_ID_HISTORY)
    }

    fun switchToMailTab() {
        // The current selection is cleared first so that the new tab is not added next to an item
        // that is still selected.
        binding.slider.selectExtension.deselect()
        binding.slider.setSelection(Constants.NAV_ID_MAILS)
    }

    fun switchToTransfer() {
        binding.slider.selectExtension.deselect()
        binding.slider.setSelection(Constants.NAV_ID_TRANSFER)
    }

    fun switchToChart() {
        binding.slider.selectExtension.deselect()
        binding.slider.setSelection(Constants.NAV_ID_CHART)
    }

    fun switchToEsouk(currencyId: Int = 0) {
        binding.slider.selectExtension.deselect()
        // selectedPosition is set before setSelection, so code that runs on selection already sees
        // the souk position.
        selectedPosition = Constants.NAV_ID_SOUK
        binding.slider.setSelection(Constants.NAV_ID_SOUK)
        AppManager.getInstance().setCartView(false)
    }

    fun switchToAlertTab(){
        binding.slider.selectExtension.deselect()
        binding.slider.setSelection(Constants.NAV_ID_ALERT)
    }
    fun switchToQuotes() {
        binding.slider.setSelection(Constants.NAV_ID_QUOTES)
    }

    fun showEsoukCart() {
        addOrReplaceFragment(
            mEsoukCartFragment,
            currentFragment,
            true,
            selectedPosition == Constants.NAV_ID_CHART,
            R.id.container
        )
        currentFragment = mEsoukCartFragment
        binding.bottomNav.selectedItemId = R.id.item_summary
        selectedPosition = Constants.NAV_ID_SOUK
        drawerLockClosed(true)
        AppManager.getInstance().setCartView(true)
    }

    fun backToCatalogue() {
        val transaction = supportFragmentManager.beginTransaction()
        // Pending transactions finish first, so the cart hide and catalogue show are not undone by
        // earlier queued changes.
        supportFragmentManager.executePendingTransactions()
        transaction.hide(mEsoukCartFragment)
        transaction.show(mESoukFragment)
        transaction.commit()
    }

    fun selectAccount(account: User) {
        if (GenericPolicyRepository.isEsoukEnabled) {
            drawerManager.removeSoukMenu()

        }
        drawerManager.setDrawer()
        // The new account id is stored, and the cash request and credit loan fetched flags are
        // reset so their data loads again for this account.
        ATraderApp.prefs.push("SELECTED_ACCOUNT_ID", account.id)
        CashRequestRepository.setFetched(false)
        CreditLoanRepository.setFetched(false)
    }

    private fun showTermsDialog() {
        // The terms view is not loaded when no user id is logged in or the terms are already
        // accepted.
        if (AppManager.getInstance()!!
                .loggedInUserId
                .isEmpty() || AppManager.getInstance().isTermsAccepted
        ) return

        loadTermsView()
    }

}
