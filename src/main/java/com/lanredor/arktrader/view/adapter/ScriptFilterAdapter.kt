/*
 * Builds single-TextView rows for a list of strings, picking the light or dark spinner layout from
 * the night-mode preference when each holder is created, and reports taps by name and position.
 */
package com.lanredor.arktrader.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.interfaces.FilterItemClickListener

/**
 * The symbol choices of the history script filter ("All" first, then the symbols found in the
 * history and the money entry). A tap hands the name and its index to the listener. The rows reuse
 * the one-line spinner layouts, the dark one in night mode.
 */
class ScriptFilterAdapter(
    private val symbols: ArrayList<String>,
    private val listener: FilterItemClickListener
) : RecyclerView.Adapter<ScriptFilterAdapter.ScriptViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScriptViewHolder {
        // The preference is read when a holder is created, so existing holders keep their theme
        // until new ones are made.
        val layout = if (ATraderApp.prefs.pull("is_night_mode", false)) R.layout.spinner_list_dark else R.layout.spinner_list
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false) as TextView
        return ScriptViewHolder(view)
    }

    override fun onBindViewHolder(holder: ScriptViewHolder, position: Int) {
        val symbol = symbols[position]
        holder.textView.text = symbol
        holder.itemView.setOnClickListener {
            // Reads the list again when tapped, so the name reported matches what this bind showed
            // while the list is unchanged.
            listener.onCellClickListener(symbols[position], position)
        }
    }

    override fun getItemCount(): Int = symbols.size

    class ScriptViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
