/*
 * Binds deposit requests to rows that show the id, bank name, comment, amount and a checkbox. The
 * selection is kept outside the rows, in checkedIds keyed by requestId, so it survives recycling
 * and setData: a request still present after a refresh stays checked. A row tap reports the
 * holder's current adapter position to the listener.
 */
package com.lanredor.arktrader.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.DepositRequest
import com.lanredor.arktrader.data.repository.BranchRepository
import com.lanredor.arktrader.databinding.DepositRequestItemBinding
import com.lanredor.arktrader.interfaces.RequestItemClickListener

/**
 * Rows of the deposit request list. DepositRequest carries no selection flag, so the checked
 * request ids live in [checkedIds], a set the fragment owns and reads when deleting.
 */
class DepositRequestAdapter(
    private val requests: ArrayList<DepositRequest>,
    private val checkedIds: MutableSet<Long>,
    private val listener: RequestItemClickListener,
    private val recyclerView: RecyclerView
) : RecyclerView.Adapter<DepositRequestAdapter.ViewHolder>() {

    class ViewHolder(val binding: DepositRequestItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(DepositRequestItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = requests.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val request = requests[position]
        val context = holder.binding.root.context
        with(holder.binding) {
            // If the bank list holds the same id twice, the bank name shown comes from the last
            // entry.
            tvId.text = context.getString(R.string.deposit_request_id_format, request.requestId)
            // The bank is shown by name; an id missing from the loaded bank list shows nothing.
            tvBank.text = BranchRepository.getBankList().lastOrNull { it.id == request.bankId }?.name ?: ""
            tvComment.text = request.comment
            tvAmount.text = request.amount.toString()
            // The listener is cleared before the state is set, so binding a recycled row does not
            // fire the previous row's listener.
            cbSelect.setOnCheckedChangeListener(null)
            // The state is read from the shared set on every bind, so a recycled checkbox shows
            // this request's selection.
            cbSelect.isChecked = checkedIds.contains(request.requestId)
            cbSelect.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) checkedIds.add(request.requestId) else checkedIds.remove(request.requestId)
            }
            // bindingAdapterPosition is read at tap time, so it reflects inserts or removals made
            // since binding; it is NO_POSITION if the holder is no longer bound.
            root.setOnClickListener { listener.onCellClickListener(holder.bindingAdapterPosition) }
        }
    }

    /** Replaces the rows, keeping the list's scroll position across the refresh. */
    fun setData(newRequests: List<DepositRequest>) {
        // The scroll state is saved before the rows change and restored after
        // notifyDataSetChanged, so a refresh keeps the list where it was.
        val state = recyclerView.layoutManager?.onSaveInstanceState()
        requests.clear()
        requests.addAll(newRequests)
        notifyDataSetChanged()
        state?.let { recyclerView.layoutManager?.onRestoreInstanceState(it) }
    }
}
