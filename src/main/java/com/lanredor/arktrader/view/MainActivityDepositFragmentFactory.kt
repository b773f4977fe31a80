package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.DepositFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a fresh DepositFragment; this object holds no state.
 */
private object MainActivityDepositFragmentFactory : Function0<DepositFragment> {
	override fun invoke(): DepositFragment = DepositFragment.newInstance()
}
