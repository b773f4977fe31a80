package com.lanredor.arktrader.view

import android.view.View
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.repository.FSRepository
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.AccountSummaryBinding
import com.lanredor.arktrader.interfaces.TermsClickListener
import java.util.Observer

/**
 * Activity that also acts as a java.util.Observer and a TermsClickListener, so it receives
 * observable updates and terms clicks as well as view clicks.
 */
class MainActivity : BaseActivity(), View.OnClickListener, Observer, TermsClickListener {
    private lateinit var summaryBinding: AccountSummaryBinding

    // Fills the summary labels and values for the current account, or shows
    // "N/A" when no account is selected.
    fun fillAccountSummary() {
        // These premium labels are set before the account check. They are overwritten again
        // further down when the account has a currency sign.
        if (ServersRepository.getCurrentServer().commissionAsPremium) {
            summaryBinding.lblEquity.text = getString(R.string.summary_value)
            summaryBinding.lblFreeMargin.text = getString(R.string.summary_free_value)
            summaryBinding.lblUsedMargin.text = getString(R.string.summary_used_value)
            summaryBinding.lblPl.text = getString(R.string.summary_market_difference)
            summaryBinding.lblAccount.text = getString(R.string.summary_user)
            summaryBinding.lblCredit.text = getString(R.string.summary_trust)
            summaryBinding.lblMarginLevel.text = getString(R.string.summary_value_level)
        }
        // Physical mode hides all five summary sections along with free margin and the balance
        // value, and it renames the balance label.
        if (ATraderApp.prefs.pull("isPhysical", false) == true) {
            // That's Physical
            summaryBinding.layoutSummary1.visibility = View.GONE
            summaryBinding.layoutSummary2.visibility = View.GONE
            summaryBinding.layoutSummary3.visibility = View.GONE
            summaryBinding.layoutSummary4.visibility = View.GONE
            summaryBinding.layoutSummary5.visibility = View.GONE
            // The label is formed as "<text>:", so a physical balance label reads like "Physical
            // Balance:".
            summaryBinding.lblBalance.text =
                String.format("%s%s", getString(R.string.physical_balance), ":")
            summaryBinding.lblFreeMargin.visibility = View.GONE
            summaryBinding.tvFreeMargin.visibility = View.GONE
            summaryBinding.tvBalance.visibility = View.GONE
        } else {
            summaryBinding.layoutSummary1.visibility = View.VISIBLE
            summaryBinding.layoutSummary2.visibility = View.VISIBLE
            summaryBinding.layoutSummary3.visibility = View.VISIBLE
            summaryBinding.layoutSummary4.visibility = View.VISIBLE
            summaryBinding.layoutSummary5.visibility = View.VISIBLE
            summaryBinding.lblBalance.text =
                String.format("%s%s", getString(R.string.balance), ":")
            summaryBinding.lblFreeMargin.visibility = View.VISIBLE
            summaryBinding.tvFreeMargin.visibility = View.VISIBLE
            summaryBinding.tvBalance.visibility = View.VISIBLE
            // The expand flag only toggles sections 2 to 5. Section 1 stays visible in the
            // non-physical case whatever this preference says.
            if (ATraderApp.prefs.pull("isSummaryExpanded", true) == true) {
                summaryBinding.layoutSummary2.visibility = View.VISIBLE
                summaryBinding.layoutSummary3.visibility = View.VISIBLE
                summaryBinding.layoutSummary4.visibility = View.VISIBLE
                summaryBinding.layoutSummary5.visibility = View.VISIBLE
            } else {
                summaryBinding.layoutSummary2.visibility = View.GONE
                summaryBinding.layoutSummary3.visibility = View.GONE
                summaryBinding.layoutSummary4.visibility = View.GONE
                summaryBinding.layoutSummary5.visibility = View.GONE
            }
        }
        // An accountId of 0 means no account is loaded. Every value field then shows "N/A" and the
        // labels keep whatever text was set above.
        if (FSRepository.mFs.accountId != 0L) {
            var selectedAccountId: String
            // With no logged-in user id, the account is matched against the saved
            // SELECTED_ACCOUNT_ID in the user list. If nothing matches, selectedAccountId stays ""
            // and currentUser below will usually be null. The !! throws if the user list has not
            // been loaded yet.
            selectedAccountId = if (AppManager.getInstance().loggedInUserId.isEmpty()) {
                val users: List<User> = UserRepository.mUserList.value!!
                var accountId = ""
                for (user in users) {
                    if (user.accountId == ATraderApp.prefs.pull("SELECTED_ACCOUNT_ID", "")) {
                        accountId = user.accountId
                    }
                }
                accountId
            } else {
                FSRepository.mFs.accountId.toString()
            }
            // findLast picks the last entry when several accounts share the same id.
            val currentUser = UserRepository.getAccounts().findLast { it.accountId == selectedAccountId }
            if (currentUser != null) {
                if (currentUser.currencySign.isNotEmpty()) {
                    summaryBinding.lblBalance.text = labelWithSign(getString(R.string.balance), currentUser.currencySign)
                    summaryBinding.lblTotal.text = labelWithSign(getString(R.string.total_values), currentUser.currencySign)
                    summaryBinding.lblCredit.text = labelWithSign(getString(R.string.credit), currentUser.currencySign)
                    summaryBinding.lblEquity.text = labelWithSign(getString(R.string.equity), currentUser.currencySign)
                    summaryBinding.lblFreeMargin.text = labelWithSign(getString(R.string.free_margin), currentUser.currencySign)
                    summaryBinding.lblUsedMargin.text = labelWithSign(getString(R.string.used_margin), currentUser.currencySign)
                    summaryBinding.lblAssets.text = labelWithSign(getString(R.string.assets_value), currentUser.currencySign)
                    summaryBinding.lblPl.text = labelWithSign(getString(R.string.floating_pl), currentUser.currencySign)
                    // When commission is shown as premium, these labels replace the standard ones
                    // set just above, so this block must stay after them.
                    if (ServersRepository.getCurrentServer().commissionAsPremium) {
                        summaryBinding.lblEquity.text = labelWithSign(getString(R.string.summary_value2), currentUser.currencySign)
                        summaryBinding.lblFreeMargin.text = labelWithSign(getString(R.string.summary_free_value2), currentUser.currencySign)
                        summaryBinding.lblUsedMargin.text = labelWithSign(getString(R.string.summary_used_value2), currentUser.currencySign)
                        summaryBinding.lblPl.text = labelWithSign(getString(R.string.summary_market_difference2), currentUser.currencySign)
                        summaryBinding.lblAccount.text = labelWithSign(getString(R.string.summary_user2), currentUser.currencySign)
                        summaryBinding.lblCredit.text = labelWithSign(getString(R.string.summary_trust2), currentUser.currencySign)
                        summaryBinding.lblMarginLevel.text = labelWithSign(getString(R.string.summary_value_level2), currentUser.currencySign)
                    }
                } else {
                    // With no currency sign, each label ends in a bare colon. The premium label
                    // variants are not applied in this branch.
                    summaryBinding.lblBalance.text = getString(R.string.balance) + ":"
                    summaryBinding.lblTotal.text = getString(R.string.total_values) + ":"
                    summaryBinding.lblCredit.text = getString(R.string.credit) + ":"
                    summaryBinding.lblEquity.text = getString(R.string.equity) + ":"
                    summaryBinding.lblFreeMargin.text = getString(R.string.free_margin) + ":"
                    summaryBinding.lblUsedMargin.text = getString(R.string.used_margin) + ":"
                    summaryBinding.lblAssets.text = getString(R.string.assets_value) + ":"
                    summaryBinding.lblPl.text = getString(R.string.floating_pl) + ":"
                }
            }
            // This checks the logged-in user's isPhysical flag, which is separate from the
            // "isPhysical" preference read earlier. The two can disagree, and this flag alone
            // picks which values get filled.
            if (AppManager.getInstance().currentUser().isPhysical) {
                fillPhysicalAccountSummary(currentUser, selectedAccountId)
            } else {
                // currentUser can be null here. The null prefix is then appended as the literal
                // text "null" before the id, for example "null12345".
                summaryBinding.tvAccount.text = StringBuilder().append(currentUser?.accountIdPrefix).append(selectedAccountId).append("").toString()
                summaryBinding.tvUsedMargin.text.trim()
                summaryBinding.tvUsedMargin.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.usedMargin)

                summaryBinding.tvHoldingMargin.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.calculateHoldingMargin())

                summaryBinding.tvBalance.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.balance)

                summaryBinding.tvPl.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.totalPL)

                summaryBinding.tvTotalValue.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.totalValues)

                summaryBinding.tvAssets.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.assetsValue)

                summaryBinding.tvFreeMargin.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.freeMargin)

                summaryBinding.tvEquity.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.equity)

                // The margin level is formatted as a plain number with a percent sign appended.
                // For example, 150 is shown as "150%".
                summaryBinding.tvMarginLevel.text =
                    "${AppManager.getInstance().formatSummaryValue(FSRepository.mFs.marginLevel)}%"
                summaryBinding.tvCredit.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.credit)

                // A margin level below 100 turns the margin text red. A level of exactly 100 or
                // more turns it blue.
                if (FSRepository.mFs.marginLevel < 100) {
                    setMarginColor(resources.getColor(R.color.color_red_200))
                } else {
                    setMarginColor(resources.getColor(R.color.color_blue_200))
                }
            }
        } else {
            summaryBinding.tvAccount.text = "N/A"
            summaryBinding.tvUsedMargin.text = "N/A"
            summaryBinding.tvHoldingMargin.text = "N/A"
            summaryBinding.tvBalance.text = "N/A"
            summaryBinding.tvPl.text = "N/A"
            summaryBinding.tvTotalValue.text = "N/A"
            summaryBinding.tvAssets.text = "N/A"
            summaryBinding.tvFreeMargin.text = "N/A"
            summaryBinding.tvEquity.text = "N/A"
            summaryBinding.tvMarginLevel.text = "N/A"
            summaryBinding.tvCredit.text = "N/A"
        }
    }
}
