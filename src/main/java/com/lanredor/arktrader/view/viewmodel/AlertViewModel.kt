/*
 * Copies AlertRepository.mAlerts into its own LiveData, once at creation and again each time
 * NotificationService posts GetAlerts. The observer is added in init and removed in onCleared, so
 * the subscription lasts as long as the ViewModel.
 */
package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.model.Alert
import com.lanredor.arktrader.data.repository.AlertRepository
import com.lanredor.arktrader.utils.NotificationService
import java.util.Observer

/**
 * Publishes the alerts of AlertRepository (price and frequency alerts). The repository reloads
 * them after every financial-standing fetch and every change, and posts GetAlerts; the list is
 * then republished. setAlertList republishes after the check flags changed in place.
 */
class AlertViewModel : ViewModel() {
    /**
     * Starts as an empty list, so observers get a value before the first copy is posted.
     */
    private val mAlertList: MutableLiveData<List<Alert>> = MutableLiveData(emptyList())

    /**
     * Kept in a field so onCleared removes the same instance.
     */
    private val getAlertsObserver = Observer { _, _ ->
        setAlertList()
    }

    init {
        setAlertList()
        NotificationService.getInstance().addObserver("com.lanredor.arktrader.GetAlerts", getAlertsObserver)
    }

    fun alertList(): LiveData<List<Alert>> = mAlertList

    /** postValue, since the GetAlerts notification may arrive on a network thread. */
    fun setAlertList() {
        // A new list is published, not the repository's own list object.
        mAlertList.postValue(ArrayList(AlertRepository.mAlerts))
    }

    override fun onCleared() {
        NotificationService.getInstance().removeObserver("com.lanredor.arktrader.GetAlerts", getAlertsObserver)
        super.onCleared()
    }
}
