package com.lanredor.arktrader.view.adapter

import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.data.model.CashRequest
import com.lanredor.arktrader.interfaces.RequestItemClickListener

/**
 * Lists the account's cash (withdrawal) requests; the rows and their selection are those of RequestListAdapter.
 */
class CashRequestAdapter(
    requests: ArrayList<CashRequest> = arrayListOf(),
    listener: RequestItemClickListener,
    recyclerView: RecyclerView
) : RequestListAdapter<CashRequest>(requests, listener, recyclerView)
