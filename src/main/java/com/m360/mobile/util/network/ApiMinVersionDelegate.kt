/*
 * Callback that ApiRequestDelegate fires on a 426 answer.
 */
package com.m360.mobile.util.network

/**
 * Told when the API no longer serves this version of the app, so that the user can update it.
 */
interface ApiMinVersionDelegate {
    fun onMinVersionRequired()
}
