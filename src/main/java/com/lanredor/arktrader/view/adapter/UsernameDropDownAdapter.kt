/*
 * Shows account names in a filterable drop-down list, where each row's name and remove icon pass
 * the name and its position in the full list to the callbacks given at construction. The filter
 * builds a subset of accountNames and swaps it into filteredList, which getCount, getItem and
 * getView read. updateView refills accountNames and shows every name again.
 */
package com.lanredor.arktrader.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.Toast

import com.lanredor.arktrader.databinding.ServerDropdownItemBinding

import java.util.Locale

class UsernameDropDownAdapter
constructor(
    val context: Context,
    var accountNames: ArrayList<String>,
    private val setPassword: (name: String, position: Int) -> Unit,
    private val deleteAccount: (name: String, position: Int) -> Unit
) : Filterable, BaseAdapter() {

    // Starts as the same list object as accountNames, not a copy, so until a filter runs, changes
    // to one show in the other.
    var filteredList: ArrayList<String> = accountNames

    private class ItemHolder(internal val binding: ServerDropdownItemBinding) {
        private val view: View = binding.root
    }

    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return filteredList.size
    }

    override fun getItem(position: Int): Any {
        return filteredList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View?
        val holder: ItemHolder
        // Recycles rows: a new row keeps its binding in the view tag, so a reused convertView gets
        // it back without inflating again.
        if (convertView == null) {
            val binding = ServerDropdownItemBinding.inflate(
                LayoutInflater.from(parent!!.context),
                parent,
                false
            )
            holder = ItemHolder(binding)
            view = binding.root
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ItemHolder
        }


        holder.binding.accountNameTxt.text = filteredList[position]

        // Listeners are set again on every bind, so each click uses the position of the row's
        // latest binding.
        holder.binding.accountNameTxt.setOnClickListener {
            setPassword.let {
                // The index is looked up in accountNames, because after filtering a row's position
                // only fits filteredList; with duplicate names, indexOf returns the first match.
                filteredList[position]?.apply { it(this, accountNames.indexOf(filteredList[position])) }
            }
        }

        holder.binding.removeAccountIV.setOnClickListener {
            Toast.makeText(context, "delete Account", Toast.LENGTH_SHORT).show()
            deleteAccount.let {
                // Like the click on the name above, the callback gets the position in the full list.
                filteredList[position]?.apply { it(this, accountNames.indexOf(filteredList[position])) }
            }
        }
        return view
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                // A blank constraint, such as a few spaces, counts as no filter and lists every
                // account name.
                if (constraint.isNullOrEmpty() || constraint.isBlank() || constraint == "" || constraint.isEmpty()) {
                    filterResults.count = accountNames.size
                    filterResults.values = accountNames
                } else {
                    val resultList: MutableList<String> = ArrayList()
                    // Both sides are uppercased with the default locale, so matching is a
                    // case-insensitive substring test: "an" becomes "AN" and matches "Dana"
                    // through "DANA".
                    val searchStr = constraint.toString().uppercase(Locale.getDefault())
                    for (itemlist in accountNames) {
                        if (itemlist.uppercase(Locale.getDefault())
                                .contains(searchStr)
                        ) {
                            resultList.add(itemlist)
                        }
                    }
                    filterResults.count = resultList.size
                    filterResults.values = resultList
                }
                return filterResults
            }


            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results?.values is ArrayList<*>) {
                    filteredList = results.values as ArrayList<String>
                    notifyDataSetChanged()
                } else {
                    filteredList.clear()
                    notifyDataSetChanged()
                }
            }

        }
    }

    fun updateView(userNames: ArrayList<String>) {
        // Clears and refills in place, so the list the caller passed as accountNames changes too,
        // and filteredList is pointed back at it to drop any filter.
        accountNames.clear()
        accountNames.addAll(userNames)
        filteredList = accountNames
        notifyDataSetChanged()
    }
}
