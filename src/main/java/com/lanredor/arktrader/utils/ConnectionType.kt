package com.lanredor.arktrader.utils

/**
 * The transport of the device's default network, as reported by NetworkMonitorUtil;
 * NotAvailable when there is no network.
 */
enum class ConnectionType {
    Wifi,
    Cellular,
    Ethernet,
    NotAvailable
}
