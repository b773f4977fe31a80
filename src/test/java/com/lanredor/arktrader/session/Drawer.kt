/*
 * Finds a side-menu row by its visible text, scrolling the drawer list one position at a time so
 * rows below the fold get bound; returns null when no row holds the text.
 */
package com.lanredor.arktrader.session

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.view.MainActivity
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView

/** The row of the side menu that shows [text], scrolled into view as the user scrolls to it. */
fun drawerRow(main: MainActivity, text: String): View? {
    val slider = main.findViewById<MaterialDrawerSliderView>(R.id.slider)!!
    val list: RecyclerView = slider.recyclerView
    for (position in 0 until (list.adapter?.itemCount ?: 0)) {
        list.scrollToPosition(position)
        Host.idle()
        // A position whose view holder is not attached yet is skipped rather than failing the
        // search.
        val row = list.findViewHolderForAdapterPosition(position)?.itemView ?: continue
        if (ArrayList<View>().also { row.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()) return row
    }
    return null
}
