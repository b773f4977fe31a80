package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.MailsFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a fresh MailsFragment; this object holds no state.
 */
private object MainActivityMailsFragmentFactory : Function0<MailsFragment> {
	override fun invoke(): MailsFragment = MailsFragment.newInstance()
}
