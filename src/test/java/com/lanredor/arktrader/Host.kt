package com.lanredor.arktrader

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import androidx.test.core.app.ApplicationProvider
import com.lanredor.arktrader.stub.Gateway
import org.junit.Assume
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Duration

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
        assumeRealm()
        System.setProperty("java.vm.name", "Dalvik")
        if (System.getProperty("host.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        Gateway.start()
        online()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** The app keeps its data in Realm, whose JVM native library exists for x86-64 Linux only: the one shared assumption. */
    fun assumeRealm() = Assume.assumeTrue("Realm's JVM library is x86-64 only", System.getProperty("os.arch") in setOf("amd64", "x86_64"))

    /** The device's network: Robolectric's default one has no internet capability; a device online has. */
    fun online() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).create()
        // Android takes an activity that finished in onCreate no further
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible() else controller.destroy()
        val activity = controller.get()
        idle()
        return follow(activity)
    }

    /** Intents the app sent to other apps (browser, mail, store, settings...), newest last. */
    val outside = ArrayList<Intent>()

    /** Starts the activities the app has asked for since, in order; returns the one on top. */
    fun follow(current: Activity): Activity {
        var top = current
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: return top
            val target = next.component ?: app.packageManager.resolveActivity(next, 0)?.activityInfo
                ?.let { ComponentName(it.packageName, it.name) }
            if (target?.packageName == app.packageName) top = start(Intent(next).setComponent(target)) else outside += next
        }
    }

    /**
     * The way in that most jobs start from: the launcher, the first broker of the server list, the user's
     * name and password, LOGIN; returns the main screen once it is up.
     */
    fun login(username: String = "demo", password: String = "demo123"): MainActivity {
        val login = launch() as LoginActivity
        login.findViewById<View>(R.id.text_server)!!.performClick()
        val servers = follow(login).findViewById<RecyclerView>(R.id.rv_list)!!
        check(waitUntil { firstServerRow(servers) != null }) { "no server listed" }
        firstServerRow(servers)!!.performClick()
        idle()
        login.findViewById<EditText>(R.id.et_username)!!.setText(username)
        login.findViewById<EditText>(R.id.et_password)!!.setText(password)
        login.findViewById<View>(R.id.btn_login)!!.performClick()
        var top: Activity = login
        check(waitUntil(30) { top = follow(top); top is MainActivity }) { "not logged in: ${top.javaClass.simpleName}" }
        return top as MainActivity
    }

    private fun firstServerRow(list: RecyclerView): View? = (0 until (list.adapter?.itemCount ?: 0))
        .mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }.firstOrNull { it.hasOnClickListeners() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (the app's network and feed work on other threads). */
    fun waitUntil(seconds: Int = 15, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return true
            Thread.sleep(50)
            // the device's clock moves on too: frames, timers and delayed posts come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        idle()
        return done()
    }

    /** Draws [activity]'s window to target/screenshots/[name].png. */
    fun screenshot(activity: Activity, name: String): File {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
