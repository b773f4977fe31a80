package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.WithdrawFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a new WithdrawFragment; no instance is cached here.
 */
private object MainActivityWithdrawFragmentFactory : Function0<WithdrawFragment> {
	override fun invoke(): WithdrawFragment = WithdrawFragment.newInstance()
}
