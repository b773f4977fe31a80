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

/** J13 session resume, silent re-login and forced logout by the account feed; J14 log out; J15 switch saved logins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SessionJobTest {
    private fun sessionsOf(name: String) = Gateway.state.sessions.values.filter { it.login.str("userName") == name }

    /** The user leaves the app (home) and comes back to it later. */
    private fun awayAndBack(main: MainActivity, whileAway: () -> Unit) {
        // Android has stopped the screen under the main one (login) and taken those that finished (server list) down by now
        Host.controllers.filter { it.key.application === Host.app && it.key !== main && (it.key as ComponentActivity).lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) }
            .forEach { (activity, controller) -> controller.pause().stop().also { if (activity.isFinishing) it.destroy() } }
        Host.controllers[main]!!.pause().stop()
        assertTrue(Host.waitUntil { !JedisClient.subscribed() })
        whileAway()
        Host.controllers[main]!!.restart().resume()
    }

    @Test
    fun comingBackResumesTheLiveSession() {
        val main = Host.login()
        assertTrue(Host.waitUntil { JedisClient.subscribed() })
        val token = sessionsOf("demo").single().token
        awayAndBack(main) {}
        assertTrue(Host.waitUntil { JedisClient.subscribed() })
        assertEquals(token, sessionsOf("demo").single().token)
    }

    @Test
    fun comingBackAfterTheSessionExpiredLogsInSilently() {
        val main = Host.login()
        val token = sessionsOf("demo").single().token
        awayAndBack(main) { Gateway.state.sessions.remove(token) }
        assertTrue(Host.waitUntil { sessionsOf("demo").isNotEmpty() })
        assertNotEquals(token, sessionsOf("demo").single().token)
        assertFalse(main.isFinishing)
    }
}
