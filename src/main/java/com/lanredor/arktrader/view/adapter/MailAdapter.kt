/*
 * Shows mails from filteredList and filters them on sender or subject, ignoring case. Both
 * setMails and a search go through the same Filter, whose performFiltering also stores the
 * constraint as query, so a later setMails reapplies the last search. Filtering runs
 * asynchronously, and filteredList changes only in publishResults.
 */
package com.lanredor.arktrader.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.data.model.Mail
import com.lanredor.arktrader.databinding.MailItemBinding

/**
 * Rows of the inbox, newest first as MailRepository keeps them; unread mails carry a mark and a
 * bold sender. The filter matches sender or subject.
 */
class MailAdapter(
    private val mails: ArrayList<Mail>,
    private val onMailClick: (Mail) -> Unit
) : RecyclerView.Adapter<MailAdapter.ViewHolder>(), Filterable {

    /**
     * Starts as the mails list itself; after the first filter it holds a separate list.
     */
    private var filteredList: List<Mail> = mails
    private var query = ""

    class ViewHolder(val binding: MailItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(MailItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = filteredList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mail = filteredList[position]
        with(holder.binding) {
            tvSender.text = mail.sender
            tvSubject.text = mail.subject
            tvDate.text = mail.date
            // INVISIBLE rather than GONE keeps the row layout the same for read and unread mails.
            vUnread.visibility = if (mail.mailRead) View.INVISIBLE else View.VISIBLE
            tvSender.setTypeface(null, if (mail.mailRead) android.graphics.Typeface.NORMAL else android.graphics.Typeface.BOLD)
            root.setOnClickListener { onMailClick(mail) }
        }
    }

    /** Replaces the mails and applies the current search text to them. */
    fun setMails(newMails: List<Mail>) {
        mails.clear()
        mails.addAll(newMails)
        filter.filter(query)
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            query = constraint?.toString() ?: ""
            val text = query.trim()
            // The text is trimmed, so a search of only spaces shows every mail; for example, 'Bank
            // ' matches a subject that contains 'bank'.
            val result = if (text.isEmpty()) ArrayList(mails) else mails.filter {
                it.sender.contains(text, ignoreCase = true) || it.subject.contains(text, ignoreCase = true)
            }
            return FilterResults().apply { values = result; count = result.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Results that are not a list fall back to mails.
            filteredList = results?.values as? List<Mail> ?: mails
            notifyDataSetChanged()
        }
    }
}
