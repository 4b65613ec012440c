/*
 * HTTP client for the login routes: each method POSTs a serializable body, decodes the reply where
 * one is needed, and goes through call, which wraps the result in Success or any thrown error in
 * Failure.
 */
package com.m360.mobile.login.data

import com.m360.mobile.account.data.api.ApiMagicLinkAuthenticationBody
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.network.ApiTokens
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.serialization.Serializable

/**
 * The login routes beyond the account's: magic link, reset and change of a forgotten password,
 * sign-up. Calls return Either; every error is a Failure.
 */
class LoginApi(private val client: HttpClient) {

    /**
     * Only the request's success matters; the reply body is not read.
     */
    suspend fun requestMagicLink(email: String): Either<Unit, Throwable> = call {
        client.post("auth/magic-link") { setBody(ApiEmailBody(email)) }
        Unit
    }

    /**
     * Returns the session tokens that LoginWithMagicLinkInteractor stores.
     */
    suspend fun authenticateMagicLink(token: String): Either<ApiTokens, Throwable> = call {
        client.post("auth/magic-link/authenticate") { setBody(ApiMagicLinkAuthenticationBody(token)) }.body()
    }

    suspend fun resetPassword(email: String): Either<Unit, Throwable> = call {
        client.post("auth/password/reset") { setBody(ApiEmailBody(email)) }
        Unit
    }

    /**
     * The reset token from the link goes with the new password in one body.
     */
    suspend fun changeForgottenPassword(token: String, password: String): Either<Unit, Throwable> = call {
        client.post("auth/password/change-forgotten") { setBody(ApiChangeForgottenPasswordBody(token, password)) }
        Unit
    }

    suspend fun signUp(body: ApiSignUpBody): Either<ApiSignUpResponse, Throwable> = call {
        client.post("auth/sign-up") { setBody(body) }.body()
    }

    /**
     * Because it is inline, the suspend HTTP calls in each block can run inside the calling
     * suspend function.
     */
    private inline fun <T> call(block: () -> T): Either<T, Throwable> = try {
        Success(block())
    } catch (e: Throwable) {
        Failure(e)
    }
}

@Serializable
data class ApiEmailBody(val email: String)

@Serializable
class ApiChangeForgottenPasswordBody(val token: String, val password: String)

/**
 * consent is sent as given; AccountCreationPresenter always sends true.
 */
@Serializable
class ApiSignUpBody(
    val signToken: String,
    val firstName: String,
    val lastName: String,
    val password: String,
    val consent: Boolean,
)

/** Either the new session's tokens, or the SSO page where the new account signs in. */
@Serializable
data class ApiSignUpResponse(val tokens: ApiTokens? = null, val ssoUrl: String? = null)
