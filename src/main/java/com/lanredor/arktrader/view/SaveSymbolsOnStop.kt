package com.lanredor.arktrader.view

import com.lanredor.arktrader.data.repository.SymbolsRepository

/**
 * Same write as the destroy path; suspends until symbols are stored.
 */
private suspend fun saveSymbolsOnStop() {
	SymbolsRepository.setSymbolsToDb()
}
