/*
 * Checks how the login screen answers in three cases: the gateway's error for a wrong password,
 * the toasts raised for empty fields, and the one-time-code dialog. Each case types, taps and
 * reads the alert or toast that follows.
 */
package com.lanredor.arktrader.login

import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.GatewayState
import com.lanredor.arktrader.stub.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The login screen's answers: the gateway's error, the code's own checks of empty fields, the one-time code. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LoginScreenTest {

    @Test
    fun wrongPasswordShowsTheGatewaysError() {
        val login = loginScreen()
        login.type(R.id.et_username, "demo")
        login.type(R.id.et_password, "wrong")
        login.tap(R.id.btn_login)
        assertEquals("Invalid username or password", alertMessage())
    }

    @Test
    fun emptyFieldsAreCaughtBeforeAnyRequest() {
        val login = loginScreen()
        login.type(R.id.et_username, "")
        login.tap(R.id.btn_login)
        // An empty username is caught by the app with a toast, not by the gateway.
        assertEquals(login.getString(R.string.empty_username_warning), ShadowToast.getTextOfLatestToast())
        login.type(R.id.et_username, "demo")
        login.type(R.id.et_password, "")
        login.tap(R.id.btn_login)
        assertEquals(login.getString(R.string.empty_password_warning), ShadowToast.getTextOfLatestToast())
        // After a full one-unit wait no alert may show, which means no request reached the
        // gateway.
        Host.waitUntil(1) { false }
        assertNull("no request, no answer", dialogWith())
    }

    @Test
    fun oneTimeCodeCompletesTheLogin() {
        val login = loginScreen()
        login.type(R.id.et_username, "secure")
        login.type(R.id.et_password, "secure123")
        login.tap(R.id.btn_login)
        // The user secure has two-factor login, so the password only opens the code dialog.
        check(Host.waitUntil { dialogWith(R.id.et_code) != null }) { "no code asked: ${alertMessage()}" }
        val codeDialog = dialogWith(R.id.et_code)!!
        codeDialog.tap(R.id.btn_verify)
        // An empty code is refused by the app's own check; "000000" next is refused by the
        // gateway.
        assertEquals(login.getString(R.string.enter_empty_code), alertMessage())
        dialogWith()!!.press()
        codeDialog.type(R.id.et_code, "000000")
        codeDialog.tap(R.id.btn_verify)
        assertEquals("Invalid OTP", alertMessage())
        dialogWith()!!.press()
        val secret = Gateway.state.loginByName("secure")!!.str("twoFactorSecret")!!
        // The current TOTP is computed from the user's stored secret, so it matches what the
        // gateway expects.
        codeDialog.type(R.id.et_code, GatewayState.totp(secret))
        codeDialog.tap(R.id.btn_verify)
        assertNotNull("logged in with the code", reachMain(login))
    }
}
