/*
 * Top-level helpers shared by the login tests. loginScreen launches the app and picks the first
 * clickable broker from the server list. type, tap and press act on activities and dialogs.
 * dialogWith and alertMessage find the newest dialog and its text, while reachMain and logOut
 * follow started activities until the wanted screen is on top.
 */
package com.lanredor.arktrader.login

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.robolectric.shadows.ShadowDialog

/** What the login-screen jobs share: the screen with the first broker chosen, typing, dialogs, leaving by the drawer. */

/** The login screen from the launcher, with the first broker of the server list chosen. */
fun loginScreen(): LoginActivity {
    val login = Host.launch() as LoginActivity
    login.requireViewById<View>(R.id.text_server).performClick()
    // The server list opens as its own activity, and its adapter fills after the list comes up, so
    // rows are waited for.
    val servers = Host.follow(login).requireViewById<RecyclerView>(R.id.rv_list)
    // Only bound rows with a click listener count, and the first of them is the one chosen.
    fun row() = (0 until (servers.adapter?.itemCount ?: 0)).mapNotNull { servers.findViewHolderForAdapterPosition(it)?.itemView }
        .firstOrNull { it.hasOnClickListeners() }
    check(Host.waitUntil { row() != null }) { "no server listed" }
    row()!!.performClick()
    Host.idle()
    return login
}

fun Activity.type(id: Int, text: String) = requireViewById<EditText>(id).setText(text)
fun Dialog.type(id: Int, text: String) = requireViewById<EditText>(id).setText(text)
fun Activity.tap(id: Int) = requireViewById<View>(id).performClick()
fun Dialog.tap(id: Int) = requireViewById<View>(id).performClick()

/** The newest dialog on screen that holds the view [id] (android.R.id.message for an alert). */
fun dialogWith(id: Int = android.R.id.message): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

/** The message of the newest alert on screen, once one shows. */
fun alertMessage(): String? {
    fun text() = dialogWith()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    // Returns null if no message appears before waitUntil gives up.
    Host.waitUntil { !text().isNullOrEmpty() }
    return text()
}

fun Dialog.press(which: Int = DialogInterface.BUTTON_POSITIVE) {
    (if (this is android.app.AlertDialog) getButton(which) else (this as androidx.appcompat.app.AlertDialog).getButton(which)).performClick()
    Host.idle()
}

/** Runs the started activities until the main screen is on top. */
fun reachMain(from: Activity): MainActivity? {
    var top = from
    // Each step follows the newest started activity; the wait ends at MainActivity or after the
    // limit of 30, giving null.
    Host.waitUntil(30) { top = Host.follow(top); top is MainActivity }
    return top as? MainActivity
}

/** Logout from the side menu, back to the login screen. */
fun logOut(main: MainActivity): LoginActivity {
    main.requireViewById<DrawerLayout>(R.id.root).openDrawer(GravityCompat.START)
    Host.idle()
    val list = main.requireViewById<MaterialDrawerSliderView>(R.id.slider).recyclerView
    val name = main.getString(R.string.drawer_logout)
    // Each drawer row is scrolled into view so it binds, and the first row containing the logout
    // text is taken; firstNotNullOf throws if there is none.
    val row = (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
        list.scrollToPosition(position); Host.idle()
        list.findViewHolderForAdapterPosition(position)?.itemView
            ?.takeIf { ArrayList<View>().also { v -> it.findViewsWithText(v, name, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
    }
    row.performClick()
    var top: Activity = main
    // Activities are followed until LoginActivity is on top; otherwise the check fails with "not
    // logged out".
    check(Host.waitUntil { top = Host.follow(top); top is LoginActivity }) { "not logged out" }
    return top as LoginActivity
}
