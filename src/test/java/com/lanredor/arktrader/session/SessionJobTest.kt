/*
 * Drives a logged-in app through the life of a session against the stub gateway. It covers
 * resuming after the app was in the background, a silent new login when the gateway dropped the
 * token, and a logout forced by the account feed or by the same user logging in again. It also
 * covers logging out from the drawer and switching between saved logins. Each test changes gateway
 * state directly through Gateway.state, then polls the app with Host.waitUntil. Sessions are
 * matched by the login's user name, so a test can compare the token it saw before with the one
 * present afterwards.
 */
package com.lanredor.arktrader.session

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Process
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import com.google.gson.JsonObject
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.obj
import com.lanredor.arktrader.stub.str
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess

/** Session resume, silent re-login and forced logout by the account feed; log out; switch saved logins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SessionJobTest {
    /**
     * Every gateway session whose login carries this user name. The list is empty when the user
     * has none, and the single() calls below rely on there being at most one session per user at
     * that point.
     */
    private fun sessionsOf(name: String) = Gateway.state.sessions.values.filter { it.login.str("userName") == name }

    /** The user leaves the app (home) and comes back to it later. */
    private fun awayAndBack(main: MainActivity, whileAway: () -> Unit) {
        // Android has stopped the screen under the main one (login) and taken those that finished (server list) down by now
        Host.controllers.filter { it.key.application === Host.app && it.key !== main && (it.key as ComponentActivity).lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) }
            .forEach { (activity, controller) -> controller.pause().stop().also { if (activity.isFinishing) it.destroy() } }
        // The main screen is paused and stopped after the others. The wait that follows requires
        // the app to drop its feed subscription once backgrounded, so whileAway only runs while
        // nothing is subscribed.
        Host.controllers[main]!!.pause().stop()
        assertTrue(Host.waitUntil { !JedisClient.subscribed() })
        whileAway()
        // restart then resume plays the return to the app; each test then watches what the app
        // does with its session from here.
        Host.controllers[main]!!.restart().resume()
    }

    @Test
    fun comingBackResumesTheLiveSession() {
        val main = Host.login()
        assertTrue(Host.waitUntil { JedisClient.subscribed() })
        // The token is read after the subscription is up, so it names the live session.
        val token = sessionsOf("demo").single().token
        awayAndBack(main) {}
        assertTrue(Host.waitUntil { JedisClient.subscribed() })
        // An unchanged token after the return shows that no new login was made.
        assertEquals(token, sessionsOf("demo").single().token)
    }

    @Test
    fun comingBackAfterTheSessionExpiredLogsInSilently() {
        val main = Host.login()
        val token = sessionsOf("demo").single().token
        // The token is removed on the gateway while the app is stopped, so the session the app
        // holds is no longer known when it comes back.
        awayAndBack(main) { Gateway.state.sessions.remove(token) }
        assertTrue(Host.waitUntil { sessionsOf("demo").isNotEmpty() })
        // A different token for the same user shows that a fresh login took place, and the main
        // screen not finishing shows that it happened without going back to the login screen.
        assertNotEquals(token, sessionsOf("demo").single().token)
        assertFalse(main.isFinishing)
        assertTrue(Host.waitUntil { JedisClient.subscribed() })
    }

    @Test
    fun theFeedForcesALogout() {
        val main = Host.login()
        assertTrue(Host.waitUntil { JedisClient.subscribed() })
        // Sends the event "7" with an empty body to the logged-in user's account on the gateway;
        // the test only asserts where the app ends up.
        Gateway.state.event(Gateway.state.account(AppManager.instance.loggedInUserId)!!, "7", JsonObject())
        var top: Activity = main
        // Each poll moves top to the activity Host.follow returns, so the chain of started screens
        // is walked until the login screen is on top.
        assertTrue(Host.waitUntil { top = Host.follow(top); top is LoginActivity })
    }

    @Test
    fun aLoginElsewhereEndsThisSession() {
        Host.login()
        assertTrue(Host.waitUntil { JedisClient.subscribed() })
        // the same user logs in on another device: the gateway tells the old session (token 14, its redisKey)
        Gateway.state.login(obj("userName" to "demo", "password" to "demo123"), null)
        // A lambda, so every poll looks at the dialogs shown at that moment and takes the newest
        // one still showing.
        val alert = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing } }
        assertTrue(Host.waitUntil { alert()?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.startsWith("You have been logged out") == true })
        // Confirming the logout notice is what leads to the stored password being blanked and the
        // process being killed.
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        // The default "x" makes a missing key fail the check; only an explicitly stored empty
        // password passes.
        assertEquals("", ATraderApp.prefs.pull("password", "x"))
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun logOutFromTheDrawer() {
        val main = Host.login()
        drawerRow(main, main.getString(R.string.drawer_logout))!!.performClick()
        var top: Activity = main
        assertTrue(Host.waitUntil { top = Host.follow(top); top is LoginActivity })
        // Logging out must also end the session on the gateway, not only change the screen.
        assertTrue(sessionsOf("demo").isEmpty())
    }

    @Test
    fun switchToAnotherSavedLoginAndRemoveOne() {
        val first = Host.login("demo", "demo123")
        // demo logs in and then out first, so that it stays among the saved logins while office
        // logs in next.
        drawerRow(first, first.getString(R.string.drawer_logout))!!.performClick()
        assertTrue(Host.waitUntil { sessionsOf("demo").isEmpty() })
        val main = Host.login("office", "office123")
        // The saved names are the failure message; two entries are expected, one for each login
        // made.
        assertTrue(UnPwRepository.accountDetailsList.map { it.name }.toString(), Host.waitUntil { UnPwRepository.accountDetailsList.size == 2 })
        val header = main.drawerManager.headerView
        Host.screenshot(main, "saved-logins")
        // the small picture of the other saved login in the drawer header
        header.profileFirstView.performClick()
        // The switch is complete once demo has a session again and the logged-in user id is one of
        // these two.
        assertTrue(Host.waitUntil { sessionsOf("demo").isNotEmpty() && AppManager.instance.loggedInUserId in setOf("1001", "1002") })
        assertEquals("demo", ATraderApp.prefs.pull("username", ""))
        // the header's list of saved logins: a long press on office offers to remove it
        header.performClick()
        Host.idle()
        drawerRow(main, "office")!!.performLongClick()
        // The newest showing dialog is the confirmation for removing office; its positive button
        // leaves demo as the only saved login.
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertTrue(Host.waitUntil { UnPwRepository.accountDetailsList.size == 1 })
        assertEquals("demo", UnPwRepository.accountDetailsList.single().name)
    }
}
