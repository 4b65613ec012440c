/*
 * Builds the shared Koin module. It declares the platform's bindings, then the auth provider, two
 * HTTP clients, the time mapper and the cache registry. Both clients come from apiClient and
 * differ only in which UrlConfig field gives their base URL. Every request takes its URL and
 * headers from the request delegate, and error answers are reported back to it with their status.
 */
package com.m360.mobile.util.di

import com.m360.mobile.util.cache.CacheContainerRegistry
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.log.Logger
import com.m360.mobile.util.TimeToTextMapper
import com.m360.mobile.util.network.ApiAuthProvider
import com.m360.mobile.util.network.ApiMinVersionDelegate
import com.m360.mobile.util.network.ApiRequestDelegate
import com.m360.mobile.util.network.AuthenticationDelegate
import com.m360.mobile.util.network.NetworkChecker
import com.m360.mobile.util.network.PassbackConfigProvider
import com.m360.mobile.util.network.UrlConfig
import com.m360.mobile.util.network.UrlConfigProvider
import com.m360.mobile.util.settings.Settings
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.AuthCircuitBreaker
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import org.koin.core.module.Module
import org.koin.dsl.module
import io.ktor.client.plugins.logging.Logger as HttpLogger

/**
 * The platform's network, settings and logging pieces, and the two API clients built on them:
 * the API client and the media API client ([MEDIA_API_CLIENT]). Both refresh the session's tokens
 * through one shared [ApiAuthProvider] and fail on any answer that isn't a success.
 */
fun utilCommonModule(
    applicationScope: DependencyDefinition<CoroutineScope>,
    urlConfigProvider: DependencyDefinition<UrlConfigProvider>,
    networkChecker: DependencyDefinition<NetworkChecker>,
    authenticationDelegate: DependencyDefinition<AuthenticationDelegate>,
    apiMinVersionDelegate: DependencyDefinition<ApiMinVersionDelegate>,
    apiRequestDelegate: DependencyDefinition<ApiRequestDelegate>,
    passbackConfigProvider: DependencyDefinition<PassbackConfigProvider>,
    localeRepository: DependencyDefinition<LocaleRepository>,
    loggerPrinter: DependencyDefinition<Logger.Printer>,
    settings: DependencyDefinition<Settings>,
    logHttpCalls: Boolean,
): Module = module {
    // Koin resolves get() only when an instance is first built, so these may sit before or after
    // the singles that use them.
    declare(applicationScope)
    declare(urlConfigProvider)
    declare(networkChecker)
    declare(authenticationDelegate)
    declare(apiMinVersionDelegate)
    declare(apiRequestDelegate)
    declare(passbackConfigProvider)
    declare(localeRepository)
    declare(loggerPrinter)
    declare(settings)

    // One instance shared by both clients, so a token refreshed through one serves the other.
    single { ApiAuthProvider(authenticationDelegate = get()) }
    // Injected wherever an HttpClient is asked for without a qualifier, for example by UserApi and
    // TemplatesApi.
    single { apiClient(get(), get(), logHttpCalls) { it.apiUrl } }
    // Injected only when asked for with the MEDIA_API_CLIENT qualifier; its other settings match
    // the client above.
    single(MEDIA_API_CLIENT) { apiClient(get(), get(), logHttpCalls) { it.mediaApiUrl } }
    factory { TimeToTextMapper() }
    single { CacheContainerRegistry() }
}

/** Paths are relative to [baseUrl], read at each request. */
private fun apiClient(
    requestDelegate: ApiRequestDelegate,
    authProvider: ApiAuthProvider,
    logCalls: Boolean,
    baseUrl: (UrlConfig) -> String,
) = HttpClient(OkHttp) {
    // Makes non-2xx answers throw, so the API classes' catch blocks return them as Failure and the
    // validator below sees them.
    expectSuccess = true
    // With ignoreUnknownKeys, the API models declare only the fields they read, and extra JSON
    // keys don't fail decoding.
    install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    // Ktor's Auth plugin calls this shared provider to attach and refresh tokens.
    install(Auth) { providers += authProvider }
    defaultRequest {
        // The trailing slash makes relative paths such as users/batch add to the base path instead
        // of replacing its last segment.
        url(baseUrl(requestDelegate.urlConfig) + "/")
        contentType(ContentType.Application.Json)
        // The defaultRequest block runs for each request, so header changes in the delegate apply
        // from the next call.
        requestDelegate.headers().forEach { (name, value) -> header(name, value) }
    }
    HttpResponseValidator {
        // The token refresh's own failure isn't the final answer of the request that needed it.
        handleResponseExceptionWithRequest { cause, request ->
            if (cause is ResponseException && !request.attributes.contains(AuthCircuitBreaker)) {
                // Hands the delegate the HTTP status and whether an Authorization header went out
                // with the request.
                requestDelegate.onResponse(
                    status = cause.response.status.value,
                    sentToken = request.headers.contains(HttpHeaders.Authorization),
                )
            }
        }
    }
    // Off unless the platform asks for it. INFO logs request and response lines, not bodies.
    if (logCalls) {
        install(Logging) {
            level = LogLevel.INFO
            logger = object : HttpLogger {
                // Sends each message to the app's Logger at debug level under the Http tag.
                override fun log(message: String) = Logger.debug(tag = "Http") { message }
            }
        }
    }
}
