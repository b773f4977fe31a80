/*
 * Helpers the trading tests share for driving screens as a user would. They send a real touch at a
 * view's drawn place, look up rows, views and the top dialog, and wait for a newly started
 * activity. main() should come first in a test, since it logs in and clears the first-run intro
 * before any other tap. The dialog helpers act on the newest dialog Robolectric has shown, and the
 * ones using !! throw when none is showing.
 */
package com.lanredor.arktrader.trade

import android.app.Activity
import android.app.Dialog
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
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog

/** What a user does on the trading screens: tap where a view is drawn, read rows and dialogs. */
object TradeScreen {
    /** A finger on [view]'s centre: down and up at its place in its window. */
    fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // Gives the centre in window coordinates, the left edge plus half the width: a view at x
        // 100 that is 200 wide gives 200.
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        val root = view.rootView
        // Sent to the root so the window's own hit testing decides which view gets the touch,
        // overlays included.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up comes 50 ms after the down, at the same point, which forms a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        Host.idle()
    }

    /** Logs in and taps away the first-run intro circling the summary icon. */
    fun main(username: String = "demo", password: String = "demo123"): MainActivity {
        val main = Host.login(username, password)
        tap(main.findViewById<View>(R.id.iv_summary_icon)!!)
        // Searches the whole window for a TapTargetView; the intro counts as gone only when none
        // is found.
        assertTrue("intro still shown", Host.waitUntil(5) { find(main.window.decorView) { it is TapTargetView } == null })
        return main
    }

    /**
     * Returns only attached children, in layout order.
     */
    fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    fun text(row: View, id: Int): String = row.findViewById<TextView>(id)?.text?.toString() ?: ""

    fun find(v: View, test: (View) -> Boolean): View? {
        if (test(v)) return v
        // Searches depth first, parents before children, and the first match in that order wins.
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }

    /** The dialog on top (alert, bottom sheet), if one is showing. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The text of the dialog on top (its message), or "" when none shows. */
    fun message(): String = dialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ""

    /** Waits for a dialog whose message holds [text]. */
    fun waitMessage(text: String): Boolean = Host.waitUntil { message().contains(text) }

    /** Taps the dialog's button [which] (android.R.id.button1 positive, button2 negative). */
    fun answer(which: Int = android.R.id.button1) { dialog()!!.findViewById<View>(which)!!.performClick(); Host.idle() }

    fun <T : View> inDialog(id: Int): T = dialog()!!.findViewById<T>(id)!!

    fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    /** Waits until the app starts another activity of its own, and returns the one on top. */
    fun next(current: Activity): Activity {
        var top = current
        // Keeps asking Host.follow until it returns another activity. If none appears within the
        // limit, the last result is returned, which may be current itself.
        Host.waitUntil(10) { top = Host.follow(current); top !== current }
        return top
    }
}
