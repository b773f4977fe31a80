/*
 * Provides test helpers that act on the quotes screens as a user would. Taps and drags are real
 * MotionEvents dispatched through the window's root view at the target's drawn position, so the
 * app's touch handling decides the outcome rather than a direct performClick. After each gesture
 * the main looper is run through Host, so work posted by the gesture finishes before the test
 * reads views. Lookup helpers read RecyclerView rows by their symbol text and search the view
 * tree, and the at extensions fail with the missing view's resource name.
 */
package com.lanredor.arktrader.quotes

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.getkeepsafe.taptargetview.TapTargetView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.view.MainActivity
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.Assert.assertTrue

/** The view [id] under this one (which the test expects shown). */
fun <T : View> View.at(id: Int): T = findViewById<T>(id) ?: error("no view ${resources.getResourceEntryName(id)}")

/**
 * Looks in the activity's own window, starting from its decor view.
 */
fun <T : View> Activity.at(id: Int): T = window.decorView.at(id)

/** What a user does on the quotes screens: tap where a view is drawn, pick toolbar and drawer items, read rows. */
object Screen {
    /** A finger on [view]'s centre: down and up at its place in the window, through the window's views. */
    fun tap(activity: Activity, view: View) {
        // Window coordinates suit the decor view, which is the window's root; aiming at the centre
        // keeps the touch inside the view's bounds.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        val root = activity.window.decorView
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event is stamped 50 ms after the down, far below the long-press timeout, so it
        // reads as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Runs queued main-thread work, because a view posts its click on ACTION_UP rather than
        // running it inside the dispatch.
        Host.idle()
    }

    /** A finger pressed on [handle], moved down in steps over [onto], and lifted. */
    fun drag(activity: Activity, handle: View, onto: View) {
        val from = IntArray(2).also { handle.getLocationInWindow(it) }
        val to = IntArray(2).also { onto.getLocationInWindow(it) }
        val x = from[0] + handle.width / 2f
        val y0 = from[1] + handle.height / 2f
        // Aims three quarters of the way down onto, past its middle, so the drag registers as
        // crossing over that row.
        val y1 = to[1] + onto.height * 3 / 4f
        val root = activity.window.decorView
        val start = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y0, 0))
        // Idling after the down lets the press register before any movement starts.
        Host.idle()
        // Twenty moves, each a twentieth of the way, with 20 ms of main-looper time between them;
        // at i = 10 the finger is halfway from y0 to y1.
        for (i in 1..20) {
            root.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 20, 0))
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        root.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y1, 0))
        // A one-unit wait on a condition that never holds lets posted moves and animations settle.
        Host.waitUntil(1) { false }
    }

    /** The main screen's first-run intro circles the summary icon: the user taps it, and the overlay goes. */
    fun dismissIntro(main: MainActivity) {
        // Tapping the highlighted icon closes the intro; the wait then checks that no
        // TapTargetView remains anywhere in the window.
        tap(main, main.at(R.id.iv_summary_icon))
        assertTrue("intro still shown", Host.waitUntil(5) { find(main.window.decorView) { it is TapTargetView } == null })
    }

    /** Taps the toolbar's action [id] (a menu item shown as an action). */
    fun action(main: Activity, id: Int) {
        val item = main.at<View>(id)
        // Clicks the action's view directly rather than by touch, then runs the queued work.
        item.performClick()
        Host.idle()
    }

    /** Opens the side menu and taps the entry [identifier] (Constants.NAV_ID_*). */
    fun drawer(main: MainActivity, identifier: Long) {
        // Opens the drawer layout at the binding's root, then waits two units for it to slide out
        // before rows are read.
        main.binding.root.open()
        Host.waitUntil(2) { false }
        val slider = main.at<MaterialDrawerSliderView>(R.id.slider)
        val list = slider.recyclerView
        // Matches rows through the adapter item's identifier, so only attached rows can be found;
        // an item scrolled out of view ends in error.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { slider.adapter.getItem(list.getChildAdapterPosition(it))?.identifier == identifier }
            ?: error("no drawer item $identifier")
        row.performClick()
        Host.waitUntil(2) { false }
    }

    // Attached children in on-screen order, which is the order the tests compare.
    fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    fun names(list: RecyclerView): List<String> = rows(list).map { text(it, R.id.tv_symbol) }

    fun row(list: RecyclerView, name: String): View? = rows(list).firstOrNull { text(it, R.id.tv_symbol) == name }

    // Gives an empty string when the row lacks that TextView, so comparisons fail plainly instead
    // of throwing.
    fun text(row: View, id: Int): String = row.findViewById<TextView>(id)?.text?.toString() ?: ""

    // Depth-first search returning the first view, v itself included, that passes test, or null if
    // none does.
    fun find(v: View, test: (View) -> Boolean): View? {
        if (test(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }
}
