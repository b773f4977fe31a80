package com.lanredor.arktrader.view.adapter

import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.data.model.CreditLoan
import com.lanredor.arktrader.interfaces.RequestItemClickListener

/**
 * Lists the account's credit loan requests; the rows and their selection are those of RequestListAdapter.
 */
class CreditLoanAdapter(
    requests: ArrayList<CreditLoan> = arrayListOf(),
    listener: RequestItemClickListener,
    recyclerView: RecyclerView
) : RequestListAdapter<CreditLoan>(requests, listener, recyclerView)
