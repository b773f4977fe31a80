/*
 * Helpers the settings tests share: a reset to a first-run state, logging in and reaching the
 * Settings screen, and reading the dialogs Robolectric has shown. freshInstall empties both the
 * server list stored in Realm and the repository's in-memory copy, so it must run before the app
 * loads that list. settings() then drives the UI through Host and stops once the intros are gone.
 */
package com.lanredor.arktrader.settings

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.data.model.realm.ServerRealm
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.view.MainActivity
import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import org.robolectric.shadows.ShadowDialog

/** The steps of the jobs of this area that the host's own helpers don't take. */
object UserSteps {
    /** Taps through the intro overlays that come up one after another (Settings chains two). */
    fun dismissIntros(activity: Activity) {
        // Each round pauses briefly on a condition that never holds, then tries to dismiss an
        // intro. The loop ends on the first round where Host.dismissIntro returns false, so any
        // number of chained intros is handled.
        while (Host.waitUntil(1) { false }.let { Host.dismissIntro(activity) }) continue
    }

    /**
     * The app as just installed, which the JVM of the tests is not: no server list stored (Realm) or held in
     * memory, so the server list shows what the gateway serves now.
     */
    fun freshInstall() {
        // the app's Retrofit takes the Android platform (main-thread callbacks) by this name, as in Host.launch
        System.setProperty("java.vm.name", "Dalvik")
        Host.oneRealm()
        // Deletes every stored ServerRealm in one blocking write, then closes this instance again.
        Realm.open(ATraderApp.realmConfig).apply { writeBlocking { delete(query<ServerRealm>().find()) }; close() }
        // Without this, the repository would keep serving the servers it already holds in memory.
        ServersRepository.getInstance().mServerList.clear()
    }

    /** Logs in as demo and opens the side menu's Settings, past its intros. */
    fun settings(): MainActivity {
        val main = Host.login()
        Host.drawer(main, "Settings")
        dismissIntros(main)
        return main
    }

    /** The dialogs on screen now, newest last. */
    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The message of the newest dialog. */
    fun message() = dialogs().last().findViewById<TextView>(android.R.id.message)!!.text.toString()
}
