/*
 * Supplies the addresses and headers for every API request and reacts to the status of its final
 * answer. The addresses and the Accept-Language value are read from their providers at each call,
 * so a change of environment or language applies to the next request.
 */
package com.m360.mobile.util.network

import com.m360.mobile.util.LocaleRepository

/**
 * What every API request carries and what every API answer may tell the app: the addresses and
 * headers (read at each request), an app too old for the API, a session the API refused.
 */
class ApiRequestDelegate(
    private val variant: String,
    private val versionName: String,
    private val urlConfigProvider: UrlConfigProvider,
    private val apiMinVersionDelegate: ApiMinVersionDelegate,
    private val localeRepository: LocaleRepository,
    private val authenticationDelegate: AuthenticationDelegate,
) {
    val urlConfig: UrlConfig get() = urlConfigProvider.urlConfig

    fun headers(): Map<String, String> = mapOf(
        VARIANT_HEADER to variant,
        VERSION_HEADER to versionName,
        "Accept-Language" to localeRepository.getCurrentContentLanguage(),
    )

    /**
     * Called with the final answer of a request, after any token refresh; [sentToken] tells whether
     * the request carried the session's access token.
     */
    fun onResponse(status: Int, sentToken: Boolean) {
        // Only 426 and 401 act; every other status is ignored. A 401 on a request that carried no
        // token leaves the session alone.
        when {
            status == UPGRADE_REQUIRED -> apiMinVersionDelegate.onMinVersionRequired()
            status == UNAUTHORIZED && sentToken -> authenticationDelegate.onUnauthorized()
        }
    }

    companion object {
        const val VARIANT_HEADER = "X-Client-Variant"
        const val VERSION_HEADER = "X-Client-Version"
        private const val UNAUTHORIZED = 401
        private const val UPGRADE_REQUIRED = 426
    }
}
