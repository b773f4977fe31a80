/*
 * Holds the touch helpers the money tests share. Each helper works on the real views and dialogs
 * and then idles through Host, so the app's reactions have run before the caller continues.
 * Callers log in through login, which clears the intro overlay. They then open screens through the
 * drawer or the toolbar's add button, and act on rows found by their visible text and on the
 * latest dialog.
 */
package com.lanredor.arktrader.money

import android.app.Activity
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.getkeepsafe.taptargetview.TapTargetView
import com.jaredrummler.materialspinner.MaterialSpinner
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.view.MainActivity
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.robolectric.shadows.ShadowDialog

/** What a user's fingers do on the money screens: the intro overlay, the drawer, spinners, fields, dialogs. */
object Ui {
    /** Logs in as demo and taps the first-run intro's target, as the overlay asks. */
    fun login(): MainActivity = Host.login().also { tapIntro(it, it.findViewById(R.id.iv_summary_icon)!!) }

    fun tapIntro(activity: Activity, target: View) {
        val decor = activity.window.decorView as ViewGroup
        // Returns at once if no TapTargetView is a child of the decor view, so a login that shows
        // no intro passes straight through.
        val intro = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<TapTargetView>().firstOrNull() ?: return
        Host.waitUntil(2) { false } // the overlay takes taps once it has grown
        // Touches the target's centre in screen coordinates; a 100 by 60 view at (20, 300) is
        // touched at (70, 330).
        val at = IntArray(2).also { target.getLocationOnScreen(it) }
        val x = at[0] + target.width / 2f
        val y = at[1] + target.height / 2f
        val now = SystemClock.uptimeMillis()
        // Down and up at the same point, 50 ms apart, make a tap for the overlay to read as
        // hitting its target.
        intro.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        intro.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Fails with a message if the overlay has not taken itself off the decor view.
        check(Host.waitUntil(3) { intro.parent == null }) { "intro overlay still shown" }
    }

    /** Opens the drawer by the toolbar's menu button and taps the item [id]. */
    fun drawer(main: MainActivity, id: Long) {
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().first().performClick()
        Host.idle()
        val slider = main.findViewById<MaterialDrawerSliderView>(R.id.slider)!!
        // The item is looked up by identifier and scrolled into view so a view holder exists for
        // the click; the !! fails if that position was not laid out.
        val position = slider.adapter.getPosition(id)
        slider.recyclerView.scrollToPosition(position)
        Host.idle()
        slider.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // A condition that never holds only lets time pass, here for the drawer to close and the
        // new screen to settle.
        Host.waitUntil(1) { false }
    }

    /** Taps the toolbar's ADD and returns the screen it opens. */
    fun add(main: MainActivity): Activity {
        main.findViewById<View>(R.id.add_item)!!.performClick()
        return Host.follow(main)
    }

    fun type(activity: Activity, field: Int, text: String) = activity.findViewById<EditText>(field)!!.setText(text)

    /** Opens [spinner]'s list and taps [text]. */
    fun pick(spinner: MaterialSpinner, text: String) {
        spinner.expand()
        Host.idle()
        val list = spinner.listView
        // Items are matched by the toString of the adapter's item; first throws if none matches.
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        // performItemClick with a null view still calls the list's item click listener with the
        // position and id.
        list.performItemClick(null, i, list.adapter.getItemId(i))
        Host.idle()
    }

    /** Taps the row of the list that shows [text]. */
    fun row(list: RecyclerView, text: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { texts(it).contains(text) }

    /**
     * Collects the text of every TextView under v, depth first, so EditTexts and buttons count
     * too.
     */
    fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? android.widget.TextView)?.text?.toString())

    /** Taps "update" or "delete" of the request's bottom-sheet menu. */
    fun menu(item: Int) {
        // The bottom sheet is the latest dialog Robolectric has recorded.
        ShadowDialog.getLatestDialog().findViewById<View>(item)!!.performClick()
        Host.idle()
    }

    /** The message of the alert now shown (the app's own or the framework's), then taps its [button]. */
    fun answer(button: Int = DialogInterface.BUTTON_POSITIVE): String {
        val dialog = ShadowDialog.getLatestDialog()!!
        check(dialog.isShowing) { "no alert shown" }
        // The message is read before the click, which may dismiss the dialog.
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // Both the AppCompat and the framework AlertDialog are handled; any other dialog raises an
        // error.
        when (dialog) {
            is AlertDialog -> dialog.getButton(button)
            is android.app.AlertDialog -> dialog.getButton(button)
            else -> error("not an alert: $dialog")
        }.performClick()
        Host.idle()
        return message
    }
}
