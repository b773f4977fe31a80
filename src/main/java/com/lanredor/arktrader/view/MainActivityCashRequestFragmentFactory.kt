package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.CashRequestFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a new CashRequestFragment; no instance is cached here.
 */
private object MainActivityCashRequestFragmentFactory : Function0<CashRequestFragment> {
	override fun invoke(): CashRequestFragment = CashRequestFragment.newInstance()
}
