package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.CalculateMarginFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a new CalculateMarginFragment, so callers never share one.
 */
private object MainActivityCalculateMarginFragmentFactory : Function0<CalculateMarginFragment> {
	override fun invoke(): CalculateMarginFragment = CalculateMarginFragment.newInstance()
}
