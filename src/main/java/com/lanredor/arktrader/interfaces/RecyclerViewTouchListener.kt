/*
 * Feeds touches over rows into a GestureDetector, which decides when a tap or long press has
 * completed. The RecyclerView never loses the event stream.
 */
package com.lanredor.arktrader.interfaces

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Turns taps and long presses on a RecyclerView's rows into ClickListener calls with the row's
 * adapter position. onClick also gets the tap's MotionEvent, whose coordinates are relative to
 * the RecyclerView, so the listener can tell which part of the row was hit.
 */
class RecyclerViewTouchListener(
    context: Context,
    recyclerView: RecyclerView,
    private val clickListener: ClickListener
) : RecyclerView.OnItemTouchListener {

    interface ClickListener {
        fun onClick(view: View, position: Int, e: MotionEvent)
        fun onLongClick(view: View?, position: Int)
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true makes onTouchEvent report the ACTION_UP of a tap, when onClick fires;
        // scrolls and long presses never reach it.
        override fun onSingleTapUp(e: MotionEvent): Boolean = true

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return
            clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        // Events over no row never reach the detector. The position can be
        // RecyclerView.NO_POSITION while a row is being removed.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child), e)
        }
        // Never intercepting keeps scrolling and the rows' own clicks working, which is also why
        // onTouchEvent stays empty.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
