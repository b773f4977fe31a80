/*
 * Fills in RequestListViewModel's hooks for credit loans. setLoans is a public alias of
 * setRequestList, called once from init and open to the screen for reloads.
 */
package com.lanredor.arktrader.view.viewmodel

import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.CreditLoan
import com.lanredor.arktrader.data.repository.CreditLoanRepository

/**
 * Publishes the account's credit loan requests as RequestListViewModel does (reloads post GetLoanReq); setLoans
 * fetches them.
 */
class CreditLoanViewModel : RequestListViewModel<CreditLoan>("com.lanredor.arktrader.GetLoanReq") {

    init {
        setLoans()
    }

    fun setLoans() = setRequestList()

    /**
     * The repository's list, read each time the base class asks for it.
     */
    override fun requests(): List<CreditLoan> = CreditLoanRepository.mCreditLoans

    override fun fetchRequests(callback: RequestCallBack) {
        CreditLoanRepository.getCreditLoans(false, callback)
    }
}
