/*
 * A generic RecyclerView adapter whose subclasses fix the request type. Each row shows the request
 * id and a check box whose state is written straight back into the request object. setData refills
 * the shared list in place, then redraws everything between a save and a restore of the layout
 * manager state, so the list keeps its scroll position. The checked flags therefore live in the
 * request models, where whoever holds the list can read them.
 */
package com.lanredor.arktrader.view.adapter

import android.annotation.SuppressLint
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.data.model.AccountRequest
import com.lanredor.arktrader.databinding.RequestItemBinding
import com.lanredor.arktrader.interfaces.RequestItemClickListener

/**
 * Lists the account's requests of one kind (CashRequestAdapter, CreditLoanAdapter): the request id with a checkbox
 * on isChecked. A row tap hands the position to the listener, which looks the request up in the same list the view
 * model published. The constructor list is also the live backing store.
 */
abstract class RequestListAdapter<T : AccountRequest>(
    private var requests: ArrayList<T>,
    private val listener: RequestItemClickListener,
    var recyclerView: RecyclerView
) : RecyclerView.Adapter<RequestListAdapter.RequestViewHolder>() {

    /**
     * Holds the layout state only between the save and the restore inside setData.
     */
    private var recyclerViewState: Parcelable? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
        val binding = RequestItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RequestViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
        holder.bind(requests[position])
        holder.itemView.setOnClickListener {
            // Passes the position captured at this bind; setData rebinds every row after any
            // change to the list.
            listener.onCellClickListener(position)
        }
    }

    override fun getItemCount(): Int = requests.size

    class RequestViewHolder(val itemBinding: RequestItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(request: AccountRequest) {
            itemBinding.tvRequestId.text = "#${request.requestId}"
            // Cleared first so a recycled row does not write its old state into this request.
            itemBinding.cbRequest.setOnCheckedChangeListener(null)
            itemBinding.cbRequest.isChecked = request.isChecked
            itemBinding.cbRequest.setOnCheckedChangeListener { _, isChecked ->
                request.isChecked = isChecked
            }
        }
    }

    /**
     * Replaces the rows with the published list and refreshes while keeping the scroll position.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<T>) {
        // The input is copied first, because clearing requests would also empty list if the caller
        // passed that same list.
        val items = ArrayList(list)
        requests.clear()
        requests.addAll(items)
        recyclerViewState = recyclerView.layoutManager?.onSaveInstanceState()
        notifyDataSetChanged()
        recyclerView.layoutManager?.onRestoreInstanceState(recyclerViewState)
    }
}
