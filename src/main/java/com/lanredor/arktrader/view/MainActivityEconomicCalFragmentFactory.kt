package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.EconomicCalFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a new EconomicCalFragment; no instance is cached here.
 */
private object MainActivityEconomicCalFragmentFactory : Function0<EconomicCalFragment> {
	override fun invoke(): EconomicCalFragment = EconomicCalFragment.newInstance()
}
