/*
 * Covers the steps a login can demand before the app is usable: accepting or rejecting the terms,
 * a forced password change, and a message shown after login. Each test first edits the stub
 * gateway's login record (termsAccepted, password, forceChangePW) and then logs in through Host.
 * It acts on the screens and dialogs that appear, and finally checks both the app's state and the
 * same gateway record.
 */
package com.lanredor.arktrader.session

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.RadioButton
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.bool
import com.lanredor.arktrader.stub.str
import com.lanredor.arktrader.view.ChangePasswordActivity
import com.lanredor.arktrader.view.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Accept the terms, the forced password change and the broker's after-login message. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TermsAndPasswordJobTest {
    /**
     * Marks the 'fresh' login of the state returned by Gateway.start() as not having accepted the
     * terms, so the terms screen shows on the next login. The record is returned so a test can
     * read it back.
     */
    private fun freshLogin() = Gateway.start().loginByName("fresh")!!.also { it.addProperty("termsAccepted", false) }

    @Test
    fun acceptingTheTermsTakesTheTermsScreenAwayAndTheAppGoesOn() {
        val login = freshLogin()
        val main = Host.login("fresh", "fresh123")
        val accept = main.findViewById<android.view.View>(R.id.btn_accept)
        assertNotNull("terms shown", accept)
        Host.screenshot(main, "terms")
        accept!!.performClick()
        // The wait's result is not asserted; the assertNull right after checks that the terms
        // screen's button is gone.
        Host.waitUntil { AppManager.instance.isTermsAccepted && main.findViewById<android.view.View>(R.id.btn_accept) == null }
        assertNull(main.findViewById(R.id.btn_accept))
        // login is the gateway's own record, so a true flag means the acceptance reached the
        // server.
        assertTrue(login.bool("termsAccepted"))
        assertEquals("Quotes", main.toolBarText?.text.toString())
    }

    @Test
    fun rejectingTheTermsLogsOut() {
        freshLogin()
        val main = Host.login("fresh", "fresh123")
        main.findViewById<android.view.View>(R.id.btn_reject)!!.performClick()
        var top: android.app.Activity = main
        assertTrue(Host.waitUntil { top = Host.follow(top); top is LoginActivity })
        // Rejecting also ends the user's session on the gateway, not just the screen.
        assertTrue(Gateway.state.sessions.values.none { it.login.str("userName") == "fresh" })
    }

    @Test
    fun forcedPasswordChangeAndAfterLoginMessage() {
        // The record gets a known password and the forceChangePW flag before logging in, so the
        // app must demand a change.
        val login = Gateway.start().loginByName("forced")!!.also { it.addProperty("password", "forced123"); it.addProperty("forceChangePW", true) }
        val main = Host.login("forced", "forced123", server = "Lanredor Markets")
        // The dialogs are collected once, right after login: the server's message and the
        // force-change prompt must both be showing at the same time.
        val shown = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { it.isShowing }
        val message = { d: AlertDialog -> d.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString() }
        assertTrue(shown.any { message(it) == "Markets close early on Friday." })
        // last picks the newest dialog with the force-change text, in case an earlier one matches
        // too.
        val force = shown.last { message(it) == main.getString(R.string.force_change_pw) }
        Host.screenshot(main, "force-change-pw")
        force.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        // Pressing OK on the prompt starts the change-password screen, which follow returns.
        val change = Host.follow(main) as ChangePasswordActivity
        change.findViewById<RadioButton>(R.id.rLogin)!!.isChecked = true
        change.findViewById<EditText>(R.id.etCurrentPassword)!!.setText("forced123")
        change.findViewById<EditText>(R.id.etNewPassword)!!.setText("forced456")
        change.findViewById<EditText>(R.id.etConfirmPassword)!!.setText("forced456")
        change.findViewById<android.view.View>(R.id.btnChangePassword)!!.performClick()
        // The screen finishes only when the change succeeded.
        assertTrue(Host.waitUntil { change.isFinishing })
        // The new password is stored on the gateway record, and the force flag is cleared both
        // there and in AppManager.
        assertEquals("forced456", login.str("password"))
        assertFalse(login.bool("forceChangePW"))
        assertFalse(AppManager.instance.forceChangePw)
    }
}
