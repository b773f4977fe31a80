package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.DepositRequestFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a new DepositRequestFragment, so callers never share one.
 */
private object MainActivityDepositRequestFragmentFactory : Function0<DepositRequestFragment> {
	override fun invoke(): DepositRequestFragment = DepositRequestFragment.newInstance()
}
