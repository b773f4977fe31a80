package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.ViewModel

/**
 * View model of the transfer screen. The fragment keeps its form state itself and observes the
 * repositories through NotificationService, so nothing is held here.
 */
class TransferMoneyViewModel : ViewModel()
