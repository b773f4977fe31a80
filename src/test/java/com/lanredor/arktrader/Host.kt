/*
 * Plays the device and the user for the app under Robolectric. launch prepares the host (the Realm
 * check, Gateway, the network, a shared Realm directory) and starts the launcher activity. start,
 * follow and closed move activities through their lifecycles and record each one's controller and
 * opener, so results flow back as they do on a device. idle and waitUntil run the main looper
 * while background work finishes, and the tap, drawer, menu, frame and screenshot helpers act on
 * window views. login chains launch and follow to reach MainActivity.
 */
package com.lanredor.arktrader

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.getkeepsafe.taptargetview.TapTargetView
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import androidx.test.core.app.ApplicationProvider
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.stub.Gateway
import org.junit.Assume
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import io.realm.kotlin.RealmConfiguration
import io.realm.kotlin.types.TypedRealmObject
import java.io.File
import java.nio.file.Files
import kotlin.reflect.KClass
import java.time.Duration

/**
 * The host's part, which Android does and Robolectric leaves to the caller: start the launcher activity,
 * start each activity the app asks for, run the main looper while the app waits on the network, and
 * draw the screen. The stand-ins run beside it: Redis (stubs/redis.conf, started by .ci/run or start.sh)
 * and the gateway (started here).
 */
object Host {
    /**
     * Read afresh on each use, so it always gives the current test's application.
     */
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Starts the app from its launcher entry, as the launcher does, and returns the screen then on top. */
    fun launch(): Activity {
        // Checked first, so on other architectures the test is skipped as an assumption failure
        // before anything touches Realm.
        assumeRealm()
        // Setting the system property host.log sends Robolectric's log output to standard out.
        if (System.getProperty("host.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        Gateway.start()
        online()
        // Must run before the launcher activity exists, so the app opens its Realm in the shared
        // directory.
        oneRealm()
        // The launch intent is the manifest's launcher entry; the !! fails the test if there is
        // none.
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** The app keeps its data in Realm, whose JVM native library exists for x86-64 Linux only: the one shared assumption. */
    fun assumeRealm() = Assume.assumeTrue("Realm's JVM library is x86-64 only", System.getProperty("os.arch") in setOf("amd64", "x86_64"))

    /**
     * The app's process outlives each test here (its objects keep the Realm they opened first), while Robolectric
     * gives each test a new files directory: the app's Realm stays in one directory for the whole JVM, as on a device.
     */
    @Suppress("UNCHECKED_CAST")
    fun oneRealm() {
        // Rebuilds the configuration with only the old schema and schema version plus the shared
        // directory. The schema is cast to the element type the builder accepts, hence the
        // suppression.
        val config = ATraderApp.realmConfig
        ATraderApp.realmConfig = RealmConfiguration.Builder(config.schema as Set<KClass<out TypedRealmObject>>)
            .directory(realmDirectory).schemaVersion(config.schemaVersion).build()
    }

    /**
     * lazy creates the temp directory once per JVM, so every test's oneRealm points at the same
     * place.
     */
    private val realmDirectory by lazy { Files.createTempDirectory("arktrader-realm").toString() }

    /** The device's network: Robolectric's default one has no internet capability; a device online has. */
    fun online() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Only the currently active network gets the internet capability, so connectivity checks
        // through capabilities report online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Creates the activity for the intent's component, drives it to visible unless it finished in
     * onCreate, runs the posted work, then lets follow start anything it launched. Returns the
     * screen on top afterwards.
     */
    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        // The intent must name an explicit component; the class is loaded by name and cast
        // unchecked.
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).create()
        // Stored right after onCreate, before the rest of the lifecycle, so back and closed can
        // later move this activity through pause and stop.
        controllers[controller.get()] = controller
        // Android takes an activity that finished in onCreate no further
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible() else controller.destroy()
        val activity = controller.get()
        idle()
        return follow(activity)
    }

    /** The lifecycle of each activity started here, to take it to the background and back (pause/stop, restart/resume). */
    val controllers = HashMap<Activity, ActivityController<out Activity>>()

    /** Intents the app sent to other apps (browser, mail, store, settings...), newest last. */
    val outside = ArrayList<Intent>()

    /** Starts the activities the app has asked for since, in order; returns the one on top. */
    fun follow(current: Activity): Activity {
        // Drains Robolectric's queue of started intents in order until it is empty, and returns
        // the last screen brought up.
        var top = current
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: return top
            // Implicit intents are resolved through the package manager; if nothing resolves,
            // target is null, the package test fails and the intent goes to outside.
            val target = next.component ?: app.packageManager.resolveActivity(next, 0)?.activityInfo
                ?.let { ComponentName(it.packageName, it.name) }
            if (target?.packageName == app.packageName) {
                val opener = top
                // start calls follow itself, so a chain of launches is already fully started when
                // this returns.
                top = start(Intent(next).setComponent(target))
                // Records who was on top when this one started, and with which intent, so closed
                // can hand back a result.
                openers[top] = opener to next
            } else outside += next
        }
    }

    /**
     * The way in that most jobs start from: the launcher, the first broker of the server list (or the one
     * named [server]), the user's name and password, LOGIN; returns the main screen once it is up.
     */
    fun login(username: String = "demo", password: String = "demo123", server: String? = null): MainActivity {
        // The cast fails if the launcher's first screen is not the login screen.
        val login = launch() as LoginActivity
        login.findViewById<View>(R.id.text_server)!!.performClick()
        // The click starts the server list activity, and follow brings it up.
        val servers = follow(login).findViewById<RecyclerView>(R.id.rv_list)!!
        // The list fills asynchronously, so this polls the main looper until a matching clickable
        // row is bound.
        check(waitUntil { firstServerRow(servers, server) != null }) { "no server listed" }
        firstServerRow(servers, server)!!.performClick()
        idle()
        login.findViewById<EditText>(R.id.et_username)!!.setText(username)
        login.findViewById<EditText>(R.id.et_password)!!.setText(password)
        login.findViewById<View>(R.id.btn_login)!!.performClick()
        var top: Activity = login
        // Up to 30 seconds, each round starting whatever was launched meanwhile. On timeout, the
        // message names the screen then on top.
        check(waitUntil(30) { top = follow(top); top is MainActivity }) { "not logged in: ${top.javaClass.simpleName}" }
        return top as MainActivity
    }

    /**
     * Only activities started through follow have an entry; the launcher activity has none.
     */
    private val openers = HashMap<Activity, Pair<Activity, Intent>>()

    /** The back key on [top]; returns the screen then on top (see [closed]). */
    fun back(top: Activity): Activity {
        // onBackPressed may or may not finish the activity; closed decides from isFinishing.
        top.onBackPressed()
        idle()
        return closed(top)
    }

    /**
     * Once [top] has finished, Android hands its result to the screen that opened it and brings that one to
     * the front again (paused, stopped, restarted, resumed). Returns the screen then on top.
     */
    fun closed(top: Activity): Activity {
        // A screen that has not finished is still on top and comes back unchanged.
        if (!top.isFinishing) return top
        // Drives the finished activity to destroyed and forgets its controller.
        controllers.remove(top)?.pause()?.stop()?.destroy()
        // With no recorded opener, for example the launcher activity, there is nothing to return
        // to, so the finished screen itself is returned.
        val (opener, request) = openers.remove(top) ?: return top
        // Delivered as onActivityResult on the opener, matched to the original intent, with the
        // result code and data the finished activity set.
        shadowOf(opener).receiveResult(request, shadowOf(top).resultCode, shadowOf(top).resultIntent)
        // The opener goes through pause, stop, restart, start and resume, like a screen coming
        // back to the front.
        controllers[opener]?.pause()?.stop()?.restart()?.start()?.resume()
        idle()
        return follow(opener)
    }

    /**
     * Only rows bound to a view holder are considered, and a row counts only if it has a click
     * listener. With a name, a row must contain a view that findViewsWithText matches (a
     * case-insensitive substring match). A missing or empty adapter gives null.
     */
    private fun firstServerRow(list: RecyclerView, name: String?): View? = (0 until (list.adapter?.itemCount ?: 0))
        .mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
        .firstOrNull { it.hasOnClickListeners() && (name == null || ArrayList<View>().also { v -> it.findViewsWithText(v, name, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()) }

    /**
     * Runs every task already due on the main looper without moving its clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A finger's tap at ([x], [y]) in [view]'s own coordinates: down, then up. */
    fun tap(view: View, x: Float, y: Float) {
        // Down and up share one timestamp, making a zero-length tap; each event is recycled after
        // dispatch.
        val time = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        // Idles afterwards, so click handlers the touch posted have run by the time this returns.
        idle()
    }

    /**
     * The first-run intro overlay (TapTargetView) on [activity]'s window, if one shows: taps its lit
     * target, as the user does to go on, until it is gone. Returns whether one was there.
     */
    fun dismissIntro(activity: Activity): Boolean {
        // Looks only at direct children of the decor view and returns false at once if there is no
        // overlay.
        val overlay = (activity.window.decorView as ViewGroup).children.firstOrNull { it is TapTargetView } ?: return false
        // targetBounds is a private field, read by reflection to find the lit target's rectangle.
        val bounds = TapTargetView::class.java.getDeclaredField("targetBounds").apply { isAccessible = true }.get(overlay) as Rect
        // it takes taps once its opening animation has run
        check(waitUntil { tap(overlay, bounds.exactCenterX(), bounds.exactCenterY()); overlay.parent == null }) { "intro stays" }
        return true
    }

    /** Opens the side menu by the toolbar's menu button and taps its item labelled [label]. */
    fun drawerItem(activity: Activity, label: String) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        val found = ArrayList<View>()
        // The navigation button is found by its content description, which findViewsWithText
        // matches when the flag is FIND_VIEWS_WITH_CONTENT_DESCRIPTION.
        toolbar.findViewsWithText(found, toolbar.navigationContentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        found.first().performClick()
        idle()
        val menu = activity.findViewById<MaterialDrawerSliderView>(R.id.slider)!!.recyclerView
        // Only bound rows are searched. The match is on exact label text, and a row without a name
        // view counts as the empty text.
        val row = (0 until menu.adapter!!.itemCount).mapNotNull { menu.findViewHolderForAdapterPosition(it)?.itemView }
            .first { (it.findViewById<TextView>(com.mikepenz.materialdrawer.R.id.material_drawer_name)?.text ?: "") == label }
        row.performClick()
        // The condition never holds, so this always runs the looper for the full two seconds,
        // letting the chosen screen come up; the result is ignored.
        waitUntil(2) { false }
    }

    /** Runs the main looper until [done] holds (the app's network and feed work on other threads). */
    fun waitUntil(seconds: Int = 15, done: () -> Boolean): Boolean {
        // The L keeps the product a Long. With zero seconds the loop is skipped, leaving one idle
        // and a single check.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return true
            // Real time passes so background threads can work, then the looper's clock moves 50
            // ms. The default 15 seconds allows at most about 300 rounds.
            Thread.sleep(50)
            // the device's clock moves on too: frames, timers and delayed posts come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // One last idle and check after the deadline, so a condition that turned true at the last
        // moment still counts.
        idle()
        return done()
    }

    /** Draws [activity]'s window to target/screenshots/[name].png. */
    fun screenshot(activity: Activity, name: String): File {
        // Moves the looper clock 50 ms first, so frames and layout due by then have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val root = activity.window.decorView
        // The window must already be laid out, since createBitmap rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and missing parent directories are
        // created.
        val out = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        // PNG is lossless, so the quality argument makes no difference; use closes the stream.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }

    /** The views of [cls] under [root], depth first. */
    fun <T : View> views(root: View, cls: Class<T>): List<T> = (if (cls.isInstance(root)) listOf(cls.cast(root)) else emptyList()) +
        (if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), cls) } else emptyList())

    /** Taps the middle of [view] through its window, as a finger does (for lists that read touches, not clicks). */
    fun tap(view: View) {
        // The view's position in its window plus half its size gives its centre in window
        // coordinates.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // Dispatched from the root view, so the touch passes through the window's hierarchy as a
        // finger's would.
        tap(view.rootView, at[0] + view.width / 2f, at[1] + view.height / 2f)
    }

    /**
     * Opens the side menu with the toolbar's menu button and taps the item named [name] (the first run's
     * intros on the way, over the summary icon and the account header, are tapped through).
     */
    fun drawer(main: MainActivity, name: String) {
        // Handles both first-run intros: one over the main screen before the menu opens, and one
        // over the account header after it opens.
        val decor = main.window.decorView
        // the first run's intro comes up a moment after the main screen
        if (!ATraderApp.prefs.pull("SUMMARY_ICON_INTRO_SEEN", false) && waitUntil(5) { views(decor, TapTargetView::class.java).isNotEmpty() })
            dismissIntro(main)
        // The first ImageButton found depth first in the toolbar is taken as the menu button.
        views(main.findViewById<Toolbar>(R.id.toolbar)!!, ImageButton::class.java).first().performClick()
        val slider = main.findViewById<View>(R.id.slider)!!
        val layout = views(decor, DrawerLayout::class.java).first()
        // The drawer moves only as frames are drawn, so each round draws one before checking
        // whether it is open.
        check(waitUntil(5) { frame(main); layout.isDrawerOpen(slider) }) { "side menu not opened" }
        if (waitUntil(2) { views(decor, TapTargetView::class.java).isNotEmpty() }) dismissIntro(main)
        val list = views(slider, RecyclerView::class.java).first()
        // RecyclerView binds only visible rows, so each position is scrolled into view and the
        // laid-out children are searched for an exact text match.
        val row = (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { i ->
            list.scrollToPosition(i); idle()
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r -> views(r, TextView::class.java).any { it.text.toString() == name } }
        } ?: error("no item $name in the side menu")
        row.performClick()
        // Waits up to three seconds, drawing frames, for the drawer to slide shut; the result is
        // not checked.
        waitUntil(3) { frame(main); !layout.isDrawerVisible(slider) }
    }

    /** Draws one frame of [activity]'s window, as the display does: sliding views (the side menu) move on in their draw. */
    fun frame(activity: Activity) {
        val root = activity.window.decorView
        // The size is clamped to at least 1 pixel, so a window not yet measured still gets a
        // bitmap to draw into.
        root.draw(Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
    }

    /** Taps the toolbar action titled [title] (ignoring case) of [activity]. */
    fun menu(activity: Activity, title: String) {
        // One second of looper time first, so actions the screen adds after opening are in the
        // toolbar.
        waitUntil(1) { false }
        // Only shown items count, and titles are compared ignoring case; first throws if none
        // matches.
        views(activity.window.decorView, ActionMenuItemView::class.java).first { it.isShown && it.itemData.title.toString().equals(title, true) }.performClick()
        idle()
    }
}
