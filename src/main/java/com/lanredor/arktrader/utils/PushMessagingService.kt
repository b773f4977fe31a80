package com.lanredor.arktrader.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.repository.MailRepository
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Push messages of the broker (Firebase Cloud Messaging). A message becomes a notification that
 * opens the app; a mail carried in its data ("mail", the mail JSON as MailRepository.addNewMail
 * reads it) is added to the mailbox, which announces it in the app; a sound named by the message
 * is played through SoundManager. A new registration token is stored under FCM_TOKEN and sent to
 * the gateway when a user is logged in.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        ATraderApp.prefs.push(Constants.FCM_TOKEN, token)
        // fetchDeviceToken sends the stored token.
        if (AppManager.getInstance().loggedInUserId.isNotEmpty()) {
            AppManager.getInstance().fetchDeviceToken()
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val mail = data[MAIL_KEY]
        val loggedIn = AppManager.getInstance().loggedInUserId.isNotEmpty()
        val sound = message.notification?.sound ?: data[SOUND_KEY]

        // MailRepository publishes through LiveData, so it is updated on the main thread.
        Handler(Looper.getMainLooper()).post {
            if (loggedIn && !mail.isNullOrEmpty()) {
                MailRepository.addNewMail(mail)
            }
            if (!sound.isNullOrEmpty() && sound != "default") {
                SoundManager.getInstance()!!.playSound(ATraderApp.currentActivity() as Context?, sound)
            }
        }

        val title = message.notification?.title ?: data[TITLE_KEY] ?: getString(R.string.app_name)
        val body = message.notification?.body ?: data[BODY_KEY] ?: ""
        if (body.isNotEmpty() || message.notification?.title != null || data[TITLE_KEY] != null) {
            showNotification(title, body)
        }
    }

    private fun showNotification(title: String, body: String) {
        val manager = NotificationManagerCompat.from(this)
        // Without the POST_NOTIFICATIONS grant (Android 13+) or with notifications switched off,
        // nothing can be shown.
        if (!manager.areNotificationsEnabled()) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = getString(R.string.push_channel_description)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }

        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
        if (launchIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        try {
            manager.notify(nextNotificationId++, builder.build())
        } catch (e: SecurityException) {
            UtilsGeneral.firebaseRecordException(e)
        }
    }

    companion object {
        const val CHANNEL_ID = "arktrader_push"
        private const val MAIL_KEY = "mail"
        private const val SOUND_KEY = "sound"
        private const val TITLE_KEY = "title"
        private const val BODY_KEY = "body"
        private var nextNotificationId = 1
    }
}
