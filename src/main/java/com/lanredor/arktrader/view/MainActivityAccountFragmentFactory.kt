package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.AccountFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a fresh AccountFragment; this object holds no state.
 */
private object MainActivityAccountFragmentFactory : Function0<AccountFragment> {
	override fun invoke(): AccountFragment = AccountFragment.newInstance()
}
