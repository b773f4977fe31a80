package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.InAppWebviewFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a new InAppWebviewFragment; no instance is cached here.
 */
private object MainActivityInAppWebviewFragmentFactory : Function0<InAppWebviewFragment> {
	override fun invoke(): InAppWebviewFragment = InAppWebviewFragment.newInstance()
}
