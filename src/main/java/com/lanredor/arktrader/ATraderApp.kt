/*
 * Sets up the process-wide state in onCreate and exposes it through the companion: the application
 * context, the Prefs store, the version name, the dedicated-build flag, the Realm configuration,
 * activity tracking and Firebase. Every lateinit in the companion is usable only after onCreate
 * has run, which Android does before any activity is created. ActivityTracker keeps a weak
 * reference to the latest created or resumed activity. It also counts started activities, setting
 * AppManager's goToBackground when the count reaches zero and comeFromBackground on the next
 * start. Prefs wraps one SharedPreferences file with typed reads that fall back to the caller's
 * default.
 */
package com.lanredor.arktrader

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.model.realm.BalanceServerRealm
import com.lanredor.arktrader.data.model.realm.ProxyServerRealm
import com.lanredor.arktrader.data.model.realm.ServerRealm
import com.lanredor.arktrader.data.model.realm.SymbolRealm
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.view.MainActivity
import com.google.firebase.FirebaseApp
import io.realm.kotlin.RealmConfiguration
import java.lang.ref.WeakReference

/**
 * The application: owns the preference store, the Realm configuration and the activity tracking
 * that the repositories reach statically. onCreate fills them before any repository is touched.
 */
class ATraderApp : Application() {

    companion object {
        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException, as
         * with preferences, realmConfig and mainActivity.
         */
        private lateinit var context: Context
        private lateinit var preferences: Prefs
        /**
         * Weak, so a finished activity can still be garbage collected; currentActivity() then
         * returns null rather than a dead activity.
         */
        private var currentActivityRef: WeakReference<Activity>? = null

        /** Request code of the "install unknown apps" settings screen; the main activity matches it on return. */
        const val REQUEST_INSTALL_PERMISSION = 1001

        /**
         * The JvmName renames the getter so that on the JVM it does not clash with the explicit
         * getAppContext(); both return the same context, as do prefs and getPrefs().
         */
        val appContext: Context
            @JvmName("appContext") get() = context

        fun getAppContext(): Context = context

        val prefs: Prefs
            @JvmName("prefs") get() = preferences

        fun getPrefs(): Prefs = preferences

        /**
         * Built once in onCreate; holders of this configuration open the Realm file under filesDir
         * with the five schema classes listed there.
         */
        lateinit var realmConfig: RealmConfiguration

        lateinit var mainActivity: MainActivity

        /** True when this build is tied to one company (R.string.COMPANY_NAME is set). */
        @JvmField
        var isDedicatedApp = false

        fun isDedicatedApp(): Boolean = isDedicatedApp

        var versionName: String = ""

        var performLogin = false
        var updateHoldingMargin = false

        fun currentActivity(): Activity? = currentActivityRef?.get()

        /** Fetches the server list again, bypassing the cached one; GetServers is posted when it arrives. */
        fun getServerList() {
            // The trailing true is the refresh flag. A success only logs the message, while a
            // failure goes to AppManager.showError with no second argument.
            ServersRepository.getInstance().getServers(object : RequestCallBack {
                override fun onSuccess(message: String) {
                    Log.d("ATraderApp", "server list fetched $message")
                }

                override fun onFailure(th: Throwable) {
                    AppManager.getInstance().showError(th, null)
                }
            }, true)
        }
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        preferences = Prefs(applicationContext)
        // PackageInfo.versionName can be null, which is stored as an empty string.
        versionName = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        // An empty COMPANY_NAME resource gives a build that is not tied to one company.
        isDedicatedApp = getString(R.string.COMPANY_NAME).isNotEmpty()
        // Realm compares this schema version with the one stored in the file, so changing any of
        // these five classes needs Constants.REALM_SCHEMA_VERSION raised.
        realmConfig = RealmConfiguration.Builder(
            schema = setOf(
                ServerRealm::class,
                ProxyServerRealm::class,
                BalanceServerRealm::class,
                UnPwRealm::class,
                SymbolRealm::class
            )
        )
            .directory(filesDir.absolutePath)
            .schemaVersion(Constants.REALM_SCHEMA_VERSION)
            .build()
        // Registered in onCreate so that the very first activity is already counted and tracked.
        registerActivityLifecycleCallbacks(ActivityTracker())
        // FirebaseApp.initializeApp throws if the default app already exists, so it runs only when
        // no app has been set up yet.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this)
        }
    }

    /**
     * Keeps the resumed activity and tells AppManager when the app as a whole leaves the screen
     * (goToBackground) and when it comes back (comeFromBackground).
     */
    private class ActivityTracker : ActivityLifecycleCallbacks {
        /**
         * Started minus stopped activities; zero means no activity of the app is visible.
         */
        private var startedActivities = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            currentActivityRef = WeakReference(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            startedActivities++
            val appManager = AppManager.getInstance()
            // Only the first start after the app went to the background flips the flags. For
            // example, when the last activity stops the count goes 1→0 and goToBackground is set;
            // reopening it takes the count 0→1 and sets comeFromBackground instead.
            if (startedActivities == 1 && appManager.goToBackground) {
                appManager.goToBackground = false
                appManager.comeFromBackground = true
            }
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivityRef = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            startedActivities--
            if (startedActivities == 0 && !activity.isChangingConfigurations) {
                AppManager.getInstance().goToBackground = true
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            // Cleared only if the destroyed activity is still the current one, so an activity that
            // resumed in the meantime stays tracked.
            if (currentActivityRef?.get() === activity) {
                currentActivityRef = null
            }
        }
    }

    /**
     * The app's key/value settings over SharedPreferences. pull returns the stored value in the
     * type of the default, or the default when the key is absent or unreadable as that type.
     */
    class Prefs(context: Context) {
        /**
         * packageName + "_preferences" in private mode is the file PreferenceManager's default
         * preferences use, so values written through either are shared.
         */
        private val store: SharedPreferences =
            context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

        fun exists(key: String): Boolean = store.contains(key)

        fun push(key: String, value: Any?) {
            val editor = store.edit()
            when (value) {
                null -> editor.remove(key)
                is String -> editor.putString(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                else -> editor.putString(key, value.toString())
            }
            // apply writes to disk in the background, but the in-memory store is updated at once,
            // so a pull right after a push sees the new value.
            editor.apply()
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> pull(key: String, default: T): T {
            // SharedPreferences never holds a null value, so null here only means the key is
            // absent.
            val stored = store.all[key] ?: return default
            // Converts across stored types. A stored "12.7" read with an Int default gives 12, and
            // a stored Float read with a Double default is widened. A stored Int 3 read with a
            // Boolean default is not a Boolean and "3" is not strictly "true" or "false", so the
            // default is returned.
            val value: Any? = when (default) {
                is String -> stored.toString()
                is Boolean -> stored as? Boolean ?: stored.toString().toBooleanStrictOrNull()
                is Int -> (stored as? Number)?.toInt() ?: stored.toString().toDoubleOrNull()?.toInt()
                is Long -> (stored as? Number)?.toLong() ?: stored.toString().toDoubleOrNull()?.toLong()
                is Float -> (stored as? Number)?.toFloat() ?: stored.toString().toFloatOrNull()
                is Double -> (stored as? Number)?.toDouble() ?: stored.toString().toDoubleOrNull()
                else -> stored
            }
            // For a default of any other type the stored value is handed back as it was saved.
            return (value ?: default) as T
        }
    }
}
