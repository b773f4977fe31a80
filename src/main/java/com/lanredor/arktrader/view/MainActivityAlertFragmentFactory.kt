package com.lanredor.arktrader.view

import com.lanredor.arktrader.view.fragment.AlertFragment
import kotlin.jvm.functions.Function0

/**
 * Every invoke builds a fresh AlertFragment; this object holds no state.
 */
private object MainActivityAlertFragmentFactory : Function0<AlertFragment> {
	override fun invoke(): AlertFragment = AlertFragment.newInstance()
}
