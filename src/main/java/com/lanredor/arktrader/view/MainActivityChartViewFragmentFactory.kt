package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.ChartViewFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a new ChartViewFragment; no instance is cached here.
 */
private object MainActivityChartViewFragmentFactory : Function0<ChartViewFragment> {
	override fun invoke(): ChartViewFragment = ChartViewFragment.newInstance()
}
