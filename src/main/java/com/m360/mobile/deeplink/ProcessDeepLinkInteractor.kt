/*
 * Filters a link by host, finds its route, checks the session, then runs the route's processor and
 * turns any exception into a Failure. Every early exit is a Response rather than a throw.
 */
package com.m360.mobile.deeplink

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.navigation.Navigation
import io.ktor.http.Url
import org.koin.core.Koin
import kotlin.coroutines.cancellation.CancellationException

/**
 * Finds what a link opens: only links of the [acceptedDomains] (or their subdomains) whose route
 * is registered are handled; a route that needs a session asks for a login without one.
 */
class ProcessDeepLinkInteractor(
    private val acceptedDomains: List<String>,
    private val registry: DeepLinkRouteProviderRegistry,
    private val accountRepository: AccountRepository,
    private val koin: Koin,
) {
    data class Request(val url: Url)

    sealed class Response {
        data class Success(val navigation: Navigation) : Response()

        data class UrlNotSupported(val url: Url) : Response()

        data object ExpiredDeepLink : Response()

        data class LoginNeeded(val deepLink: DeepLink) : Response()

        data object LogoutNeeded : Response()

        data class ResourceNotVisible(val accountMail: String) : Response()

        data class Failure(val error: M360Error, val deepLink: DeepLink) : Response()
    }

    suspend fun execute(request: Request): Response {
        val url = request.url
        // The dot keeps look-alike hosts out: with "example.com" accepted, "app.example.com"
        // passes but "badexample.com" does not.
        if (acceptedDomains.none { url.host == it || url.host.endsWith(".$it") }) {
            return Response.UrlNotSupported(url)
        }
        val (route, provider) = registry.resolve(url) ?: return Response.UrlNotSupported(url)
        val deepLink = DeepLink(listOf(url), route)
        // This check runs before the processor is fetched. A signed-out user's link is therefore
        // held in LoginNeeded, and none of the route's code runs.
        if (route.isAuthenticationNeeded && !accountRepository.hasAuthentication()) {
            return Response.LoginNeeded(deepLink)
        }
        return try {
            provider.getProcessor(koin).process(deepLink)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other exception becomes a Failure that keeps the link next to the mapped error.
            Response.Failure(e.toM360Error(), deepLink)
        }
    }
}
