/*
 * Single source of the service addresses, read by ApiRequestDelegate and PassbackConfigProvider.
 */
package com.m360.mobile.util.network

/**
 * The addresses the app talks to; read them at each use, as they may change while the app runs.
 */
interface UrlConfigProvider {
    val urlConfig: UrlConfig
}
