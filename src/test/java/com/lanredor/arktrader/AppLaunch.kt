/*
 * Runs Host.launch under a fixed phone configuration, then prints the first screen's class and its
 * screenshot path. It asserts nothing and is skipped off x86-64.
 */
package com.lanredor.arktrader

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The start command's launch (start.sh): the app from its launcher entry, and a picture of its first screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLaunch {
    @Test
    fun launch() {
        val screen = Host.launch()
        println("first screen: ${screen.javaClass.simpleName} -> ${Host.screenshot(screen, "launch")}")
    }
}
