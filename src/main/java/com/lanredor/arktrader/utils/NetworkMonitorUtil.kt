package com.lanredor.arktrader.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Follows the device's default network while its owner is started. It is built with an activity
 * during the activity's construction, before the activity has a base context, so the constructor
 * only joins the owner's lifecycle: the network callback is registered when the owner starts and
 * unregistered when it stops.
 *
 * Each change is handed to [result] as (isAvailable, type), on the connectivity service's thread.
 */
class NetworkMonitorUtil(private val context: Context) : DefaultLifecycleObserver {

    var result: ((isAvailable: Boolean, type: ConnectionType) -> Unit)? = null

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            result?.invoke(true, connectionTypeOf(networkCapabilities))
        }

        override fun onLost(network: Network) {
            result?.invoke(false, ConnectionType.NotAvailable)
        }
    }

    init {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        connectivityManager().registerDefaultNetworkCallback(networkCallback)
    }

    override fun onStop(owner: LifecycleOwner) {
        connectivityManager().unregisterNetworkCallback(networkCallback)
    }

    private fun connectivityManager(): ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun connectionTypeOf(capabilities: NetworkCapabilities): ConnectionType = when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.Wifi
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.Cellular
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.Ethernet
        else -> ConnectionType.NotAvailable
    }
}
