/*
 * Keeps every account in users and the visible subset in filteredList; binding, counting and taps
 * all go through filteredList. A tap reads the holder's current adapter position rather than the
 * one captured at bind, maps it to the account id, and lets onToggle update the model before only
 * that row is rebound. Filtering runs performFiltering off the main thread and publishResults on
 * it, and an empty query shows users itself.
 */
package com.lanredor.arktrader.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.databinding.AccountItemBinding
import java.util.Locale

/**
 * Multi-account picker of the trade ticket: one account row per user, highlighted while selected.
 * A tap hands the account id to onToggle, which flips the user's isSelected flag; the row is then
 * redrawn. Filtered by name or account id like AccountAdapter. The constructor list is also the
 * live backing store, and filteredList starts as the same object.
 */
class TradeAccountAdapter(
    private val users: ArrayList<User>,
    val context: Context,
    private val onToggle: (accountId: String) -> Unit
) : RecyclerView.Adapter<TradeAccountAdapter.AccountViewHolder>(), Filterable {

    private var filteredList: ArrayList<User> = users

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val binding = AccountItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return AccountViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        holder.bind(filteredList[position])
        holder.itemView.setOnClickListener {
            // bindingAdapterPosition is NO_POSITION while the row is being removed or the data is
            // being redrawn, and the tap is then dropped.
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            onToggle(filteredList[adapterPosition].id)
            // Only this row is rebound, and bind reads isSelected again to pick the highlight.
            notifyItemChanged(adapterPosition)
        }
    }

    override fun getItemCount(): Int = filteredList.size

    class AccountViewHolder(val itemBinding: AccountItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(account: User) {
            // Prefix and number are joined with no space, the same string the filter matches.
            itemBinding.tvId.text = "${account.accountIdPrefix}${account.accountId}"
            itemBinding.tvName.text = "${account.firstName} ${account.lastName}${account.demoOrLockedAccount()}"
            val isNightMode = ATraderApp.prefs.pull("is_night_mode", false)
            // Selection wins over theme, so a selected account is light blue in night mode too.
            val color = when {
                account.isSelected -> R.color.light_blue
                isNightMode -> R.color.black
                else -> R.color.white
            }
            itemBinding.clParent.setBackgroundColor(ATraderApp.appContext.getColor(color))
        }
    }

    private fun matches(user: User, text: String): Boolean {
        // Lower-casing uses Locale.ROOT, so matching does not change with the device language.
        val query = text.lowercase(Locale.ROOT)
        // The text matches when it is part of either the full name or the prefixed id; "ohn s"
        // matches "John Smith" because the joining space is included.
        return "${user.firstName} ${user.lastName}".lowercase(Locale.ROOT).contains(query) ||
            "${user.accountIdPrefix}${user.accountId}".lowercase(Locale.ROOT).contains(query)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint?.toString() ?: ""
                val result = if (charString.isEmpty()) users else ArrayList(users.filter { matches(it, charString) })
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                @Suppress("UNCHECKED_CAST")
                filteredList = (results?.values as? ArrayList<User>) ?: users
                notifyDataSetChanged()
            }
        }
    }
}
