/*
 * Holds bank and branch lists that are filled by separate callbacks; getBanks and getBranches only
 * enqueue the requests, so the lists fill in later.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.Bank
import com.lanredor.arktrader.data.model.Branch

/**
 * Banks (for deposit requests) and branches (for e-souk pickup) of the broker; only enabled ones
 * are kept by their callbacks, which then post GetSoukItems.
 */
object BranchRepository {
    @JvmField
    val bankList = ArrayList<Bank>()

    @JvmField
    val branchList = ArrayList<Branch>()

    fun getBankList(): ArrayList<Bank> = bankList

    fun getBanks() {
        RetrofitClient.apiInterface.getBanks().enqueue(BranchGetBanksCallback())
    }

    fun getBranches() {
        RetrofitClient.apiInterface.getBranches().enqueue(BranchGetBranchesCallback())
    }
}
