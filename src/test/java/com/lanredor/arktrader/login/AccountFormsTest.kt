/*
 * Runs the forms reached from the login screen against the stub gateway: e-mail verification, demo
 * registration, the real-account page and the password reset. Each step types into fields, taps a
 * button and waits for the alert that answers. Expected results are read back from the gateway
 * state, for example mailed tokens, stored passwords and new accounts. Tests that change a seeded
 * user put its values back in a finally block, so later tests start from the same data.
 */
package com.lanredor.arktrader.login

import android.webkit.WebView
import android.widget.TextView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.bool
import com.lanredor.arktrader.stub.dbl
import com.lanredor.arktrader.stub.str
import com.lanredor.arktrader.view.RegisterActivity
import com.lanredor.arktrader.view.RegisterRealActivity
import com.lanredor.arktrader.view.ResetPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The forms around the login: verify the e-mail, register a demo, a real account, reset the password. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AccountFormsTest {

    @Test
    fun verifiesTheEmailAddressThenLogsIn() {
        // newbie is a Gson JsonObject held live by the gateway state; deepCopy keeps its starting
        // values for the restore in finally.
        val newbie = Gateway.start().loginByName("newbie")!!
        val given = newbie.deepCopy()
        try {
            val login = loginScreen()
            login.type(R.id.et_username, "newbie")
            login.type(R.id.et_password, "newbie123")
            login.tap(R.id.btn_login)
            // The gateway refuses the login of an unverified user; its message is shown as an
            // alert.
            assertEquals("Email not verified", alertMessage())
            dialogWith()!!.press()
            // The verification dialog is the one holding the token field, and it stays open across
            // the resend alerts.
            val dialog = dialogWith(R.id.et_token)!!
            // a resend the server refuses shows its message
            dialog.type(R.id.et_email, "nobody@ark.example")
            dialog.tap(R.id.btn_resend)
            assertEquals("No user is registered with this e-mail.", alertMessage())
            dialogWith()!!.press()
            dialog.type(R.id.et_email, "newbie@ark.example")
            dialog.tap(R.id.btn_resend)
            // A changed emailToken proves the resend reached the gateway before the token is
            // fetched from the mails.
            check(Host.waitUntil { newbie.str("emailToken") != given.str("emailToken") }) { "no token sent" }
            dialog.type(R.id.et_token, Gateway.state.mailedToken("newbie@ark.example", "emailToken")!!)
            dialog.tap(R.id.btn_verify)
            assertTrue(Host.waitUntil { !dialog.isShowing })
            assertTrue(newbie.bool("emailVerified"))
            login.tap(R.id.btn_login)
            assertNotNull("logged in once verified", reachMain(login))
        } finally {
            // add replaces each key, so every original value is written back over its changed
            // form, emailVerified included.
            given.entrySet().forEach { (k, v) -> newbie.add(k, v) }
        }
    }

    @Test
    fun registersADemoAccount() {
        val login = loginScreen()
        login.tap(R.id.register_btn)
        val register = Host.follow(login) as RegisterActivity
        register.type(R.id.et_first_name, "Tess")
        register.type(R.id.et_last_name, "Trial")
        register.type(R.id.et_username, "demo")
        register.type(R.id.et_email, "tess@mail.example")
        register.type(R.id.et_phone, "+1 555 0199")
        register.type(R.id.et_password, "tess123")
        // The confirmation differs from the password, which the app catches itself with its own
        // string before any request.
        register.type(R.id.et_confirm_password, "tess124")
        register.tap(R.id.b_submit)
        assertEquals(register.getString(R.string.error_confirm_does_not_match), alertMessage())
        dialogWith()!!.press()
        register.type(R.id.et_confirm_password, "tess123")
        // "demo" already exists on the gateway, so the server's refusal is shown next.
        register.tap(R.id.b_submit)
        // the server refuses a name it has: the form stays as typed
        assertEquals("Username already exists.", alertMessage())
        dialogWith()!!.press()
        assertFalse("the form stays", register.isFinishing)
        register.type(R.id.et_username, "tess")
        register.tap(R.id.b_submit)
        assertEquals(register.getString(R.string.register_done), alertMessage())
        val tess = Gateway.state.loginByName("tess")!!
        assertEquals("tess@mail.example", tess.str("email"))
        // A registered demo user gets exactly one account with a balance of 10000.
        assertEquals(10000.0, Gateway.state.accountsOf(tess).single().dbl("balance"), 0.0)
        dialogWith()!!.press()
        // Pressing OK on the done alert finishes the form and returns to the login.
        assertTrue("back to the login", register.isFinishing)
    }

    @Test
    fun opensTheBrokersRealAccountForm() {
        val login = loginScreen()
        login.tap(R.id.btn_real)
        val form = Host.follow(login) as RegisterRealActivity
        assertEquals(form.getString(R.string.real_account), form.requireViewById<TextView>(R.id.toolbar_title).text.toString())
        val page = form.requireViewById<WebView>(R.id.webView_calendar)
        // The WebView loads the first broker's realAccountURL from the gateway's broker list.
        assertEquals(Gateway.state.brokers.first().str("realAccountURL"), shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun resetsAForgottenPassword() {
        val office = Gateway.start().loginByName("office")!!
        try {
            val login = loginScreen()
            login.tap(R.id.tv_forget_password)
            val reset = Host.follow(login) as ResetPasswordActivity
            reset.type(R.id.et_email, "office@ark.example")
            reset.tap(R.id.b_send_code)
            // Only the arrival of the code alert matters here; its text is not checked.
            alertMessage()
            dialogWith()!!.press()
            reset.type(R.id.et_username, "office")
            // The reset code is the token the gateway mailed to this address.
            reset.type(R.id.et_code, Gateway.state.mailedToken("office@ark.example", "resetToken")!!)
            reset.type(R.id.et_new_password, "office456")
            reset.type(R.id.et_confirm_password, "office456")
            reset.tap(R.id.b_reset)
            assertEquals(reset.getString(R.string.reset_done), alertMessage())
            assertEquals("office456", office.str("password"))
            dialogWith()!!.press()
            assertTrue("back to the login", reset.isFinishing)
        } finally {
            // The seeded password is restored so that later logins of office still work.
            office.addProperty("password", "office123")
        }
    }
}
