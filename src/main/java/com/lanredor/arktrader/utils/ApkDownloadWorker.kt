/*
 * Runs as a WorkManager job in three steps. It streams the file over HTTP into the app cache,
 * starts the platform installer on it, and posts a notification that opens the same installer.
 * doWork drives the steps, and any IOException along the way ends the job as failure. Every run
 * writes to the same cache path, so only the latest download is kept.
 */
package com.lanredor.arktrader.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.File
import java.io.IOException

/**
 * Downloads the update APK named by the input "APK_URL" and hands it to the package installer.
 * AppManager.downloadAPK enqueues it once the app may install packages. The file goes to
 * cacheDir/updates and reaches the installer through the app's FileProvider
 * ("<package>.fileprovider"); its path is the output "APK_PATH".
 */
class ApkDownloadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * OkHttp's execute blocks, so the whole job runs on Dispatchers.IO rather than the worker's
     * default dispatcher.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val apkUrl = inputData.getString(KEY_APK_URL)
        // A missing or blank URL fails at once; Result.failure() is final, so WorkManager does not
        // retry.
        if (apkUrl.isNullOrBlank()) {
            return@withContext Result.failure()
        }
        try {
            val apkFile = download(apkUrl)
            install(apkFile)
            Result.success(workDataOf(KEY_APK_PATH to apkFile.absolutePath))
        } catch (e: IOException) {
            e.printStackTrace()
            Result.failure()
        }
    }

    /** Written to a part file first, so an interrupted download never stands as the APK. */
    private fun download(apkUrl: String): File {
        val dir = File(applicationContext.cacheDir, APK_DIR)
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists.
        if (!dir.isDirectory && !dir.mkdirs()) {
            throw IOException("Cannot create $dir")
        }
        val apkFile = File(dir, APK_FILE_NAME)
        val partFile = File(dir, "$APK_FILE_NAME.part")
        val request = Request.Builder().url(apkUrl).build()
        // use closes the response, and with it the connection, even when the status check throws.
        OkHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // For example, a 404 ends as "HTTP 404 for <url>" before the part file is written,
                // leaving any earlier update.apk unchanged.
                throw IOException("HTTP ${response.code} for $apkUrl")
            }
            response.body!!.byteStream().use { input ->
                partFile.outputStream().use { output -> input.copyTo(output) }
            }
        }
        // If the rename fails, the finished part file is copied over update.apk and then removed.
        if (!partFile.renameTo(apkFile)) {
            partFile.copyTo(apkFile, overwrite = true)
            partFile.delete()
        }
        return apkFile
    }

    private fun install(apkFile: File) {
        // The authority must match a FileProvider declared for this package whose paths cover
        // cacheDir/updates, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            applicationContext,
            applicationContext.packageName + ".fileprovider",
            apkFile
        )
        val installIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // NEW_TASK is needed to start an activity from a non-activity context; the grant lets
            // the installer read the content URI.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        applicationContext.startActivity(installIntent)
        showInstallNotification(installIntent)
    }

    /** Lets the user open the installer when the app could not start it from the background. */
    private fun showInstallNotification(installIntent: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "Updates", NotificationManager.IMPORTANCE_HIGH)
            applicationContext.getSystemService(NotificationManager::class.java)
                ?.createNotificationChannel(channel)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across runs;
        // FLAG_IMMUTABLE is required from API 31.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext, 0, installIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle("Update downloaded")
            .setContentText("Tap to install")
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        try {
            // NOTIFICATION_ID is always 1, so a later download replaces this notification. A
            // SecurityException is only printed, and the job still succeeds.
            NotificationManagerCompat.from(applicationContext).notify(NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    companion object {
        const val KEY_APK_URL = "APK_URL"
        const val KEY_APK_PATH = "APK_PATH"
        private const val APK_DIR = "updates"
        private const val APK_FILE_NAME = "update.apk"
        private const val CHANNEL_ID = "apk_update"
        private const val NOTIFICATION_ID = 1
    }
}
