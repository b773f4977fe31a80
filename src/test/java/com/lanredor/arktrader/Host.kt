package com.lanredor.arktrader

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lanredor.arktrader.stub.Gateway
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The host's part, which Android does and Robolectric leaves to the caller: start the launcher activity,
 * start each activity the app asks for, run the main looper while the app waits on the network, and
 * draw the screen. The stand-ins run beside it: Redis (stubs/redis.conf, started by .ci/run or start.sh)
 * and the gateway (started here).
 */
object Host {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Starts the app from its launcher entry, as the launcher does, and returns the screen then on top. */
    fun launch(): Activity {
        Gateway.start()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return follow(activity)
    }

    /** Starts the activities the app has asked for since, in order; returns the one on top. */
    fun follow(current: Activity): Activity {
        var top = current
        while (true) top = start(shadowOf(app).nextStartedActivity ?: return top)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (the app's network and feed work on other threads). */
    fun waitUntil(seconds: Int = 15, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return true
            Thread.sleep(50)
        }
        idle()
        return done()
    }

    /** Draws [activity]'s window to target/screenshots/[name].png. */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
