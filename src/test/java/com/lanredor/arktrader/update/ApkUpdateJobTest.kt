/*
 * Checks the in-app update path against the stub gateway: the first broker of the served server
 * list gets a newer androidBuild and a download URL, the user logs in and accepts the offer, is
 * sent to the system's unknown-sources setting and allows installs, and the downloaded file is
 * handed on as a view intent. Setup edits the broker object that Gateway.state keeps for the whole
 * JVM, so restoreBroker puts it back after each test. Intents that leave the app are read from
 * Host.outside, cleared in setup so that only this test's appear.
 */
package com.lanredor.arktrader.update

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.app.AlertDialog
import com.google.gson.JsonObject
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.settings.UserSteps
import com.lanredor.arktrader.stub.Gateway
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import java.io.File

/** A newer androidBuild in the server list is offered, downloaded once installs are allowed, and handed to the installer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ApkUpdateJobTest {
    /**
     * A deep copy of the first broker taken before the edits, so later changes to the live object
     * do not reach it.
     */
    private lateinit var saved: JsonObject
    /**
     * The live broker object, which serverList copies on every request for mobilecompanies.json,
     * so edits to it show in the next list served.
     */
    private val broker get() = Gateway.state.brokers[0]

    @Before
    fun newerBuild() {
        saved = Gateway.start().brokers[0].deepCopy()
        // A build number the app must take as newer than its own to offer the update; androidURL
        // points at the gateway's /downloads/ route.
        broker.addProperty("androidBuild", "2074")
        broker.addProperty("androidURL", Gateway.apkUrl)
        Host.outside.clear()
        UserSteps.freshInstall()
        // Android names the app's process after its package and creates the providers the manifest declares as
        // it starts (WorkManager's among them); Robolectric leaves both to the caller
        ShadowApplication.setProcessName(Host.app.packageName)
        Host.app.applicationInfo.processName = Host.app.packageName
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.lanredor.arktrader.androidx-startup")
    }

    @After
    fun restoreBroker() { saved.entrySet().forEach { broker.add(it.key, it.value) } }

    @Test
    fun aNewerBuildIsDownloadedAndHandedToTheInstaller() {
        val main = Host.login()
        val offer = UserSteps.dialogs().filterIsInstance<AlertDialog>().last()
        assertEquals(main.getString(R.string.new_version_available), shadowOf(offer).title)
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        Host.follow(main)

        // installs from this app aren't allowed yet: the system's setting opens; the user allows them and comes back
        val asked = generateSequence { shadowOf(main).nextStartedActivityForResult }.toList()
        val ask = asked.firstOrNull { it.intent.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES } ?: error("asked for ${asked.map { it.intent }}")
        assertEquals("package:com.lanredor.arktrader", ask.intent.data.toString())
        shadowOf(Host.app.packageManager).setCanRequestPackageInstalls(true)
        // Install permission is granted before the result is delivered, so the app finds installs
        // allowed when it gets the result.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null)

        // The download runs in the background; the wait polls until an intent with the APK MIME
        // type has left the app.
        assertTrue(Host.waitUntil(30) { Host.follow(main); Host.outside.any { it.type == "application/vnd.android.package-archive" } })
        val install = Host.outside.last { it.type == "application/vnd.android.package-archive" }
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The file is handed over by content URI through the app's FileProvider, with read
        // permission granted so that the installer can open it.
        assertEquals("content://com.lanredor.arktrader.fileprovider/updates/update.apk", install.data.toString())
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The downloaded file must hold exactly the bytes the gateway serves under /downloads/.
        assertArrayEquals(Gateway.updateApk, File(Host.app.cacheDir, "updates/update.apk").readBytes())
    }
}
