/*
 * Holds the client description given to web content. urlConfig reads the provider at each access,
 * so it follows environment changes.
 */
package com.m360.mobile.util.network

/**
 * Describes this client (variant, version and addresses) to the web content that talks back to
 * the API on its behalf; give it the same values as [ApiRequestDelegate].
 */
class PassbackConfigProvider(
    val variant: String,
    val versionName: String,
    private val urlConfigProvider: UrlConfigProvider,
) {
    val urlConfig: UrlConfig get() = urlConfigProvider.urlConfig
}
