package com.m360.mobile.util.network

/**
 * The addresses of the web app and of the services the app calls, without a trailing slash.
 */
data class UrlConfig(
    val appUrl: String,
    val apiUrl: String,
    val mediaApiUrl: String,
    val mediaAppUrl: String,
    val videoDownloadUrl: String,
)
