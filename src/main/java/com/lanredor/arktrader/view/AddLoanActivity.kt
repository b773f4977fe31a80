/*
 * Reuses the whole cash-request screen for credit loans, changing only the titles, where an
 * existing request is looked up, and which forms and repository calls are sent.
 */
package com.lanredor.arktrader.view

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.AccountRequest
import com.lanredor.arktrader.data.model.CreditLoan
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.repository.CreditLoanRepository

/**
 * New or changed credit loan request of the logged-in account: the screen of AddCashRequestActivity
 * (same extras), with the loan titles, the loan list and the loan forms.
 */
class AddLoanActivity : AddCashRequestActivity() {

    override val newTitleId = R.string.request_new_loan
    override val updateTitleId = R.string.request_update_loan

    /**
     * Same lookup rule as the base: the last match in the cached loans, or an empty CreditLoan
     * when none matches.
     */
    override fun findRequest(requestId: Long): AccountRequest =
        CreditLoanRepository.mCreditLoans.lastOrNull { it.requestId == requestId } ?: CreditLoan()

    /**
     * The form carries the logged-in id as an Int and a fixed description; the list sent holds
     * just this one form.
     */
    override fun sendNewRequest(amount: Double, comment: String, callback: RequestCallBack) {
        val form = DataModel.CreditLoanForm(amount, AppManager.instance.loggedInUserId.toInt(), "New Credit Loan", comment)
        CreditLoanRepository.newCreditLoan(arrayListOf(form), callback)
    }

    /**
     * The update form identifies the loan by requestId alone and does not carry the account.
     */
    override fun sendUpdateRequest(amount: Double, requestId: Long, comment: String, callback: RequestCallBack) {
        val form = DataModel.UpdateCreditLoanForm(amount, requestId, "Update Credit Loan", comment)
        CreditLoanRepository.updateCreditLoan(form, callback)
    }
}
