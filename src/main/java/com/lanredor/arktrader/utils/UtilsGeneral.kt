/*
 * Static helpers shared across the app: console logging, an environment-dependent version label,
 * lenient number parsing, and Crashlytics wrappers. Every doubleOrZero variant converts its input
 * to text and ends in String.doubleOrZero, so all share one rule: unparsable input yields 0.0. The
 * Crashlytics helpers catch their own exceptions, so callers never see a failure from reporting.
 */
package com.lanredor.arktrader.utils

import android.icu.math.BigDecimal
import android.widget.EditText

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.repository.ServersRepository
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class UtilsGeneral {

    companion object {
        fun log(text : String) {
            if (AppConfig.shouldLogForDebugging) {
                println(" [arkTrader] : $text")
            } else {
                println(" [arkTrader] : $text")
            }
        }

        fun getApiBaseUrl(): String {
            return when {
                AppConfig.enumAppEnvironment == EnumAppEnvironment.SANDBOX || AppConfig.enumAppEnvironment == EnumAppEnvironment.STAGING -> {
                    ""
                }
                AppConfig.enumAppEnvironment == EnumAppEnvironment.PRODUCTION -> {
                    ""                }
                else -> {
                    ""
                }
            }
        }

        fun getAppVersionString(): String {
            //This is to get app version
            return "7.0.2073"
        }

        fun getAppBuildString(): String {
            return "2073"
        }

        /**
         * Unknown environments are labelled DEV, same as SANDBOX.
         */
        fun getBeautifiedAppVersionInfo(): String {
            return if (AppConfig.enumAppEnvironment == EnumAppEnvironment.SANDBOX) {
                "Version " + getAppVersionString() + " - DEV"
            } else if (AppConfig.enumAppEnvironment == EnumAppEnvironment.STAGING) {
                "Version " + getAppVersionString() + " - QA"
            } else if (AppConfig.enumAppEnvironment == EnumAppEnvironment.PRODUCTION) {
                "Version " + getAppVersionString()
            } else {
                "Version " + getAppVersionString() + " - DEV"
            }
        }

        /**
         * FLOOR rounds toward negative infinity at three decimals, e.g. 2.71828 gives 2.718 and
         * -1.2345 gives -1.235; Locale.US keeps a dot so the text reparses correctly.
         */
        fun roundOffDecimal(number: Double): Double? {
            val df = DecimalFormat("#.###", DecimalFormatSymbols(Locale.US))
            df.roundingMode = RoundingMode.FLOOR
            return df.format(number).doubleOrZero()
        }

        /**
         * Each "#" becomes five spaces.
         */
        fun String.replaceString(): String {
            return replace("#", "     ")
        }

        /** Asks the hedge query for the company's system rates only; off, every rate is returned. */
        const val companySystemRatesOnly = false

        /**
         * The JVM name avoids a signature clash with the String extension below, which compiles to
         * the same parameter list; the Int and BigDecimal overloads share it for the same reason.
         */
        @JvmName("doubleOrZeroOf")
        fun doubleOrZero(value: String?): Double = value?.doubleOrZero() ?: 0.0

        @JvmName("doubleOrZeroOf")
        fun doubleOrZero(value: Int): Double = value.doubleOrZero()

        /**
         * Resolves to the java.math.BigDecimal extension, which uses plain notation so values like
         * 1E+3 parse as 1000.
         */
        @JvmName("doubleOrZeroOf")
        fun doubleOrZero(value: java.math.BigDecimal?): Double = value.doubleOrZero()

        fun EditText.doubleOrZero(): Double {
            return text.toString().doubleOrZero()
        }

        fun Int.doubleOrZero(): Double {
            return toString().doubleOrZero()
        }

        /**
         * Converted to java.math.BigDecimal first so both decimal types share the plain-string
         * path.
         */
        fun android.icu.math.BigDecimal?.doubleOrZero(): Double {
            return this?.toBigDecimal()?.toPlainString()?.doubleOrZero() ?: 0.0
        }

        fun java.math.BigDecimal?.doubleOrZero(): Double {
            return this?.toPlainString()?.doubleOrZero() ?: 0.0
        }

        /**
         * Commas are stripped as grouping marks and a leading dot gains a zero, e.g. "1,234.5"
         * gives 1234.5 and ".5" gives 0.5; "abc" gives 0.0.
         */
        fun String.doubleOrZero(): Double {
            var str = this.replace(",", "")
            if (str.startsWith(".")) {
                str = "0$str"
            }
            return str.toDoubleOrNull() ?: 0.0
        }

        fun firebaseLog(log: String) {
            try {
                Firebase.crashlytics.log(log)
            } catch (e: Exception) {
            }
        }

        fun firebaseRecordException(e: Exception) {
            try {
                // Server URL and user name are logged first so they travel with the recorded
                // exception; if reading them throws, nothing is recorded and the trace is only
                // printed.
                Firebase.crashlytics.log("Server url: ${ServersRepository.getCurrentServer().serverUrlWithProxy}")
                Firebase.crashlytics.log("userId: ${AppManager.getInstance().currentUser().userName}")
                Firebase.crashlytics.recordException(e)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Tags later Crashlytics reports with this id; failures are ignored.
         */
        fun addFirebaseUserId(userId: String) {
            try {
                Firebase.crashlytics.setUserId(userId)
            } catch (e: Exception) {
            }
        }
    }
}
