package com.lanredor.arktrader.settings

import android.app.Activity
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.getkeepsafe.taptargetview.TapTargetView
import android.app.Dialog
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.view.MainActivity
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.robolectric.shadows.ShadowDialog

/** What a user's finger does on the screens of this area: tap, go past the intro overlays, pick a side-menu item. */
object UserSteps {
    /** A tap at ([x], [y]) in [view]'s own coordinates: down, then up. */
    fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        Host.idle()
    }

    /** Taps the lit target of each intro overlay (TapTargetView) on [activity]'s window until none is left. */
    fun dismissIntros(activity: Activity) {
        while (true) {
            Host.waitUntil(1) { false }
            val overlay = (activity.window.decorView as ViewGroup).children.firstOrNull { it is TapTargetView } ?: return
            val bounds = TapTargetView::class.java.getDeclaredField("targetBounds").apply { isAccessible = true }.get(overlay) as Rect
            // it takes taps once its opening animation has run
            check(Host.waitUntil { tap(overlay, bounds.exactCenterX(), bounds.exactCenterY()); overlay.parent == null }) { "intro stays" }
        }
    }

    /** Opens the side menu by the toolbar's menu button and taps its item labelled [label]. */
    fun drawerItem(activity: Activity, label: String) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        val found = ArrayList<View>()
        toolbar.findViewsWithText(found, toolbar.navigationContentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        found.first().performClick()
        Host.idle()
        dismissIntros(activity)
        val menu = activity.findViewById<MaterialDrawerSliderView>(R.id.slider)!!.recyclerView
        // the user scrolls down the menu until the item is in sight
        val row = (0 until menu.adapter!!.itemCount).firstNotNullOf { position ->
            menu.scrollToPosition(position)
            menu.measure(View.MeasureSpec.makeMeasureSpec(menu.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(menu.height, View.MeasureSpec.EXACTLY))
            menu.layout(menu.left, menu.top, menu.right, menu.bottom)
            menu.findViewHolderForAdapterPosition(position)?.itemView
                ?.takeIf { (it.findViewById<TextView>(com.mikepenz.materialdrawer.R.id.material_drawer_name)?.text ?: "") == label }
        }
        row.performClick()
        Host.waitUntil(2) { false }
    }

    /** What a new process of the app starts without, which the JVM of the tests keeps: the server list held in memory. */
    fun freshStart() {
        // the app's Retrofit takes the Android platform (main-thread callbacks) by this name, as in Host.launch
        System.setProperty("java.vm.name", "Dalvik")
        ServersRepository.getInstance().mServerList.clear()
    }

    /** Logs in as [user], goes past the intros and opens the side menu's Settings. */
    fun settings(user: String = "demo", password: String = "demo123"): MainActivity {
        val main = Host.login(user, password)
        dismissIntros(main)
        drawerItem(main, "Settings")
        dismissIntros(main)
        return main
    }

    /** The dialogs on screen now, newest last. */
    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The text of the newest dialog on screen (its message, else its custom view's texts). */
    fun dialogText(): String {
        val dialog = dialogs().last()
        val texts = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) texts += v.text.toString()
            if (v is ViewGroup) v.children.forEach { walk(it) }
        }
        walk(dialog.window!!.decorView)
        return texts.joinToString("\n")
    }
}
