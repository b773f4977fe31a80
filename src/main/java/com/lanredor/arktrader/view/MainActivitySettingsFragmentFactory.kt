package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.SettingsFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a new SettingsFragment; no instance is cached here.
 */
private object MainActivitySettingsFragmentFactory : Function0<SettingsFragment> {
	override fun invoke(): SettingsFragment = SettingsFragment.newInstance()
}
