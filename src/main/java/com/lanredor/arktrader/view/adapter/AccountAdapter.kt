/*
 * Shows users as account rows in a RecyclerView and narrows them by a text query. The accounts
 * list holds every user, and filteredList holds the rows on screen; both start as the same list
 * object. submitList replaces the users and reapplies the current query. getFilter searches on a
 * worker thread and hands its matches to publishResults, which swaps filteredList and redraws. Row
 * taps go to the given AccountCellClickListener with the user and its row index.
 */
package com.lanredor.arktrader.view.adapter

import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.databinding.AccountItemBinding
import com.lanredor.arktrader.databinding.DealsEmptyItemBinding
import com.lanredor.arktrader.interfaces.AccountCellClickListener

class AccountAdapter(
    private var accounts: ArrayList<User> = arrayListOf(),
    var recyclerView: RecyclerView,
    private val cellClickListener: AccountCellClickListener
) : RecyclerView.Adapter<AccountAdapter.UserItemHolder>(), Filterable {
    /**
     * Text that submitList matches against each user's full name; the filter from getFilter takes
     * its text from its own argument and neither reads nor sets this field.
     */
    var query: String = ""
    /**
     * Starts as the same object as accounts, not a copy, so the two share items until submitList
     * or publishResults assigns a new list.
     */
    private var filteredList = accounts
    /**
     * Holds the layout manager's scroll state only between the save and restore steps in
     * submitList.
     */
    private var recyclerViewState: Parcelable? = null
    private var oldItems: ArrayList<User> = arrayListOf()

    init {
        oldItems = ArrayList()
        for (user in filteredList) {
            oldItems.add(user.copy())
        }
    }

    /**
     * Only view type 1 is built; it is the sole value getItemViewType returns, so the throwing
     * branch is reached only if that method changes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserItemHolder {
        return when (viewType) {
            1 -> {
                val binding = AccountItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                UserItemHolder(binding)
            }
            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    override fun onBindViewHolder(viewHolder: UserItemHolder, position: Int) {
        val item = filteredList[position]
        viewHolder.bind(item)
        // The listener reads filteredList when tapped, not when bound, so it reports whatever user
        // sits at the bound position in the list current at that moment.
        viewHolder.itemView.setOnClickListener {
            cellClickListener.onCellClickListener(filteredList[position], position)

        }
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    class UserItemHolder(val itemBinding: AccountItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        init {
            // Holders of this type are marked not recyclable, so the RecyclerView does not put
            // them in its pool for reuse.
            setIsRecyclable(false)
        }

        fun bind(account: User) {
            // Prefix and id are joined with no separator, so prefix "AB" and id "1001" show as
            // AB1001.
            itemBinding.tvId.text = "" + account.accountIdPrefix + "" + account.accountId
            Log.e("accountIdPrefix", "bind: accountIdPrefix ${account.accountIdPrefix}" + "accountId ${account.accountId}")
            // The result of demoOrLockedAccount is appended directly after the last name with no
            // space.
            itemBinding.tvName.text = "${account.firstName} ${account.lastName}${account.demoOrLockedAccount()}"
            // The logged-in user's row, matched on id ignoring case, gets the highlight colour for
            // the current theme, and other rows get plain black or white; the night mode flag
            // counts as off when unset.
            if (account.id.equals(AppManager.instance.loggedInUserId, ignoreCase = true)) {
                if (ATraderApp.prefs.pull("is_night_mode", false) == true) {
                    itemBinding.clParent.setBackgroundColor(ATraderApp.appContext.getColor(R.color.light_black))
                } else {
                    itemBinding.clParent.setBackgroundColor(ATraderApp.appContext.getColor(R.color.light_bg_color))
                }
            } else {
                if (ATraderApp.prefs.pull("is_night_mode", false) == true) {
                    itemBinding.clParent.setBackgroundColor(ATraderApp.appContext.getColor(R.color.black))
                } else {
                    itemBinding.clParent.setBackgroundColor(ATraderApp.appContext.getColor(R.color.white))
                }
            }
        }

        fun fillUserCell(deal: User) {
        }
    }

    class EmptyViewHolder(val itemBinding: DealsEmptyItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        init {
            setIsRecyclable(false)
        }

        fun bind(deal: User) {
        }
    }

    fun submitList(list: List<User>) {
        accounts.clear()
        accounts.addAll(list)
        // A fresh list is built for the matches so the backing accounts list keeps every user.
        filteredList = arrayListOf()
        // Only the full name is tested here, ignoring case, so an empty query keeps every user;
        // the Filter path also matches account ids.
        for (x in list) {
            val name = "${x.firstName} ${x.lastName}"
            if (name.lowercase().contains(query.lowercase())) filteredList.add(x)
        }
        val layoutManager = recyclerView.layoutManager
        // The scroll state is saved before notifyDataSetChanged and restored after it, so the list
        // keeps its position while all rows are rebound.
        recyclerViewState = layoutManager?.onSaveInstanceState()
        notifyDataSetChanged()
        val layoutManager2 = recyclerView.layoutManager
        layoutManager2?.onRestoreInstanceState(recyclerViewState)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString = charSequence.toString()
                val results: ArrayList<User>
                // An empty query returns accounts itself, so after publishing, filteredList and
                // accounts are again one object.
                if (charString.isEmpty()) results = accounts
                else {
                    val filteredList: ArrayList<User> = arrayListOf()
                    for (user in accounts) {
                        val name = "${user.firstName} ${user.lastName}"
                        if (name.lowercase().contains(charString.lowercase()))
                            filteredList.add(user)
                        // A user matching both name and id is added only once because of the
                        // contains check; the query is lowercased but the id is not, so query "10"
                        // matches id "A1001".
                        if (user.accountId
                                .contains(charString.lowercase()) && !filteredList.contains(user)
                        )
                            filteredList.add(user)
                    }
                    // Only publishResults assigns the field, on the main thread.
                    results = filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = results
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence?,
                filterResults: FilterResults?
            ) {
                // performFiltering always stores an ArrayList<User> in values, which is what this
                // cast expects.
                filteredList = filterResults?.values as ArrayList<User>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Every row uses view type 1.
     */
    override fun getItemViewType(position: Int): Int = 1

}
