package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.CalculateProfitFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a new CalculateProfitFragment, so callers never share one.
 */
private object MainActivityCalculateProfitFragmentFactory : Function0<CalculateProfitFragment> {
	override fun invoke(): CalculateProfitFragment = CalculateProfitFragment.newInstance()
}
