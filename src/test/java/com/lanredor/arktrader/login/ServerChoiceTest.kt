/*
 * Drives the login screen under Robolectric against the stub gateway to check which server URL the
 * app ends up using. The first test starts on the gateway's first URL. It opens the proxy list
 * from the server field's end icon and picks the row named Local. It then checks that both
 * AppManager's base URL and the stored preference switch to the second URL, and that a demo login
 * saves that URL with the account. The second test logs in with an unknown name and checks that
 * the base URL has moved to the second URL by the time the not-registered alert shows.
 */
package com.lanredor.arktrader.login

import android.view.View
import android.widget.Spinner
import com.google.android.material.textfield.TextInputLayout
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.ProxyServer
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.stub.Gateway
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The access point the app talks to: a proxy the user picks, a balance server it fails over to. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ServerChoiceTest {
    /**
     * Getters, so each read goes to Gateway.serverJsonUrls when it is used rather than when the
     * test object is built.
     */
    private val primary get() = Gateway.serverJsonUrls[0]
    private val local get() = Gateway.serverJsonUrls[1]

    @Test
    fun logsInThroughTheChosenProxy() {
        val login = loginScreen()
        assertEquals(primary, AppManager.getInstance().baseUrl)
        // the end icon of the server field opens the list of the broker's proxies
        login.requireViewById<TextInputLayout>(R.id.server_layout)
            .requireViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        Host.idle()
        val spinner = login.requireViewById<Spinner>(R.id.spServers)
        // Finds the position by the ProxyServer's name rather than by a fixed index, so the order
        // of the gateway's proxies does not matter; first throws if no row is named Local.
        val row = (0 until spinner.adapter.count).first { (spinner.adapter.getItem(it) as ProxyServer).name == "Local" }
        // Clicks the drop-down row view the adapter builds for that position; the test relies on
        // that row's own click to make the choice.
        spinner.adapter.getDropDownView(row, null, spinner).performClick()
        Host.idle()
        Host.screenshot(login, "j2-proxy")
        assertEquals(local, AppManager.getInstance().baseUrl)
        assertEquals(local, ATraderApp.prefs.pull("SELECTED_PROXY_SERVER_URL", ""))
        login.type(R.id.et_username, "demo")
        login.type(R.id.et_password, "demo123")
        login.tap(R.id.btn_login)
        assertNotNull(reachMain(login))
        // the saved login keeps the proxy it came through
        Host.waitUntil { UnPwRepository.getAccountDetails("demo")?.proxyServerUrls == local }
        assertEquals(local, UnPwRepository.getAccountDetails("demo")?.proxyServerUrls)
    }

    @Test
    fun anUnknownUserIsAskedForAtTheBalanceServer() {
        val login = loginScreen()
        login.type(R.id.et_username, "nobody")
        login.type(R.id.et_password, "secret1")
        login.tap(R.id.btn_login)
        assertEquals("This username is not registered.", alertMessage())
        // the second answer came from the balance server, which the app turned to after the first
        assertEquals(local, AppManager.getInstance().baseUrl)
    }
}
