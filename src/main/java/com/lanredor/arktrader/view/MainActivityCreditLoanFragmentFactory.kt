package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.CreditLoanFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a new CreditLoanFragment; no instance is cached here.
 */
private object MainActivityCreditLoanFragmentFactory : Function0<CreditLoanFragment> {
	override fun invoke(): CreditLoanFragment = CreditLoanFragment.newInstance()
}
