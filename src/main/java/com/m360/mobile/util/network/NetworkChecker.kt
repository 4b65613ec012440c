/*
 * Reports connectivity, so that interactors can fail early when offline.
 */
package com.m360.mobile.util.network

interface NetworkChecker {
    fun isNetworkAvailable(): Boolean
}
