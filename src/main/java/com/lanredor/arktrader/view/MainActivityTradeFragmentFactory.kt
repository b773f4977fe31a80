package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.DealsFragment
import kotlin.jvm.functions.Function0

/**
 * Named for trade, but each invoke returns a new DealsFragment.
 */
private object MainActivityTradeFragmentFactory : Function0<DealsFragment> {
	override fun invoke(): DealsFragment = DealsFragment.newInstance()
}
