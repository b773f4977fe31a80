package com.lanredor.arktrader.view

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.repository.UnPwRepository

private suspend fun updateAccountIfAutoLogin(user: User) {
	// An unset autoLogin preference counts as false, so nothing is stored then.
	if (ATraderApp.prefs.pull("autoLogin", false)) {
		// Bounds check: with an active index past the list end, the update is skipped.
		if (ATraderApp.mainActivity.accountDetailsList.size > ATraderApp.mainActivity.activeIndex.toInt()) {
			UnPwRepository.updateAccountToDB(ATraderApp.mainActivity.accountDetailsList[ATraderApp.mainActivity.activeIndex.toInt()], user)
		}
	}
}
