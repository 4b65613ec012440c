/*
 * Reports whether the device's active network claims internet access, as seen by the system
 * connectivity service.
 */
package com.m360.android.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.m360.mobile.util.network.NetworkChecker

class AppNetworkChecker(private val context: Context) : NetworkChecker {
    override fun isNetworkAvailable(): Boolean {
        // A missing service, or null capabilities as when no network is active, reads as offline.
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // INTERNET means the network claims internet access, not that access was validated.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
