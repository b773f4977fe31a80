/*
 * Tests the logins saved by "remember me" through the username field's drop-down. savedRow opens
 * the drop-down with a touch near the field's end and builds its rows from the adapter. Picking a
 * row fills both fields, and its remove icon deletes the entry from UnPwRepository. Typing narrows
 * the list to matching logins, and a login made with the box unticked leaves it unticked.
 */
package com.lanredor.arktrader.login

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.ListPopupWindow
import android.widget.TextView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.view.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** The logins kept by "remember me", in the username field's drop-down: pick one, delete one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SavedLoginsTest {

    @Test
    fun picksAndDeletesASavedLogin() {
        val login = logOut(Host.login("demo", "demo123"))
        // A saved entry is named "username @ broker name".
        val saved = "demo @ Ark Technologies Demo"
        // Clearing the username also clears the password field, as asserted next.
        login.type(R.id.et_username, "")
        assertEquals("", login.requireViewById<TextView>(R.id.et_password).text.toString())

        savedRow(login, saved).requireViewById<View>(R.id.account_name_txt).performClick()
        Host.idle()
        assertEquals("demo", login.requireViewById<TextView>(R.id.et_username).text.toString())
        assertEquals("demo123", login.requireViewById<TextView>(R.id.et_password).text.toString())
        Host.screenshot(login, "j6-picked")

        // The remove icon deletes both the name from the list and the stored details for that
        // user.
        savedRow(login, saved).requireViewById<View>(R.id.remove_account_IV).performClick()
        Host.waitUntil { saved !in UnPwRepository.accountNameServerList }
        assertFalse(saved in UnPwRepository.accountNameServerList)
        assertEquals(null, UnPwRepository.getAccountDetails("demo"))
    }

    @Test
    fun deletingALoginFoundByTypingDeletesThatOne() {
        var login = logOut(Host.login("demo", "demo123"))
        login.type(R.id.et_username, "office")
        login.type(R.id.et_password, "office123")
        login.tap(R.id.btn_login)
        login = logOut(reachMain(login)!!)
        val demo = "demo @ Ark Technologies Demo"
        val office = "office @ Ark Technologies Demo"
        // Saved logins are kept in the order they were made.
        assertEquals(listOf(demo, office), UnPwRepository.accountNameServerList.toList())

        // typed "off": the drop-down that comes up as one types holds the office login alone
        val field = login.requireViewById<AutoCompleteTextView>(R.id.et_username)
        field.requestFocus()
        login.type(R.id.et_username, "off")
        // Typing "off" filters the adapter down to the office login alone.
        check(Host.waitUntil { field.adapter.count == 1 }) { "typing filters nothing" }
        // The row is built straight from the adapter, with a bare FrameLayout as parent.
        val row = field.adapter.getView(0, null, android.widget.FrameLayout(login))
        assertEquals(office, row.requireViewById<TextView>(R.id.account_name_txt).text.toString())
        row.requireViewById<View>(R.id.remove_account_IV).performClick()
        Host.waitUntil { office !in UnPwRepository.accountNameServerList }
        assertEquals(listOf(demo), UnPwRepository.accountNameServerList.toList())
    }

    @Test
    fun aLoginNotRememberedLeavesRememberMeOff() {
        val login = logOut(Host.login("demo", "demo123"))
        login.type(R.id.et_password, "demo123")
        // The tap toggles remember me, so this login is made with the box unticked.
        login.tap(R.id.chb_remember)
        login.tap(R.id.btn_login)
        val again = logOut(reachMain(login)!!)
        assertFalse(again.requireViewById<CheckBox>(R.id.chb_remember).isChecked)
    }

    /** Opens the drop-down by its arrow at the field's end, as the user does, and returns the row of [name]. */
    private fun savedRow(login: LoginActivity, name: String): View {
        val field = login.requireViewById<AutoCompleteTextView>(R.id.et_username)
        val now = SystemClock.uptimeMillis()
        // A touch 10 px in from the right edge and 10 px down hits the field's drop-down arrow.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, field.width - 10f, 10f, 0))
        // the rows as the shown list gets them (the host's window focus closes the popup at the next frame)
        check(field.isPopupShowing) { "no saved logins shown" }
        // The popup's ListView is read from the private mPopup field so that rows can be built
        // with their real parent.
        val list = ReflectionHelpers.getField<ListPopupWindow>(field, "mPopup").listView!!
        // The row whose account name equals name is returned, and first throws if none matches.
        return (0 until field.adapter.count).map { field.adapter.getView(it, null, list) }
            .first { it.requireViewById<TextView>(R.id.account_name_txt).text.toString() == name }
    }
}
