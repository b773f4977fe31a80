/*
 * Logs in, answers the notification permission request the main screen makes, then hands a push
 * message straight to PushMessagingService. It checks three effects: one system notification with
 * the message's title and body, and the embedded mail at the head of MailRepository, with the
 * unread count one higher and shown on screen. The third is a single MediaPlayer created for the
 * sound. The first mail load must finish before the message is sent, so the unread baseline is a
 * settled number.
 */
package com.lanredor.arktrader.notifications

import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.google.firebase.messaging.RemoteMessage
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.data.repository.MailRepository
import com.lanredor.arktrader.utils.PushMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/** The notification permission asked after login, and a push message turned into a notification, a new mail and a sound. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PushJobTest {
    /**
     * Collects the text of every TextView under v, depth first, so the new-mail banner can be
     * found wherever it sits in the window.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> v.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }

    @Test
    fun aPushMessageBecomesANotificationANewMailAndASound() {
        val main = Host.login()
        // the system's permission question, answered "Allow"
        val asked = shadowOf(main).lastRequestedPermission!!
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in asked.requestedPermissions)
        // The grant is recorded on the shadow app before the result is delivered, so any
        // permission check made while handling the result sees it granted.
        shadowOf(Host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        @Suppress("DEPRECATION")
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // pull reads the app's preference with false as its default, so this fails if the flag was
        // never written.
        assertTrue(ATraderApp.prefs.pull("pushPermissionAsked", false))
        // Waiting for the first mail load fixes the unread baseline; reading it earlier could miss
        // mails still arriving.
        assertTrue(Host.waitUntil { MailRepository.mMails.value?.isNotEmpty() == true })
        val unread = MailRepository.unReadMails

        var sounds = 0
        // Counts MediaPlayer instances created from here on; the message's sound key must lead to
        // exactly one.
        ShadowMediaPlayer.setCreateListener { _, _ -> sounds++ }
        // Firebase delivers the broker's message to the app's messaging service
        val service = Robolectric.setupService(PushMessagingService::class.java)
        // The message is built from a plain Bundle; its mail key holds a JSON mail whose id 9001
        // the test looks for afterwards.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("title", "Desk mail"); putString("body", "Margin call on A1002")
            putString("sound", "newposition")
            putString("mail", """{"mailID":9001,"subject":"Margin call","sender":"desk","mailRead":false,"date":"2026-01-02 10:00:00"}""")
        }))
        // The mail list updates asynchronously; the new mail must become its first entry.
        assertTrue(Host.waitUntil { MailRepository.mMails.value!!.first().mailId == 9001 })

        val shown = shadowOf(Host.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Desk mail", shown.extras.getString("android.title"))
        assertEquals("Margin call on A1002", shown.extras.getString("android.text"))
        // The pushed mail is marked unread, so the count rises by exactly one, e.g. 3 becomes 4.
        assertEquals(unread + 1, MailRepository.unReadMails)
        assertTrue(Host.waitUntil { texts(main.window.decorView).any { it == main.getString(com.lanredor.arktrader.R.string.new_mail_notification, (unread + 1).toString()) } })
        assertEquals(1, sounds)
    }
}
