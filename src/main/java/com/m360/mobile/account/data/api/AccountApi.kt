/*
 * Each method sends one request with the injected client and decodes the reply into the declared
 * type. Any exception propagates to the caller, which is the call wrapper in ApiAccountRepository.
 */
package com.m360.mobile.account.data.api

import com.m360.mobile.util.network.ApiTokens
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/**
 * The account's routes of the API.
 */
class AccountApi(private val client: HttpClient) {

    suspend fun getLoginDetails(email: String): ApiLoginDetails =
        client.post("auth/login-details") { setBody(mapOf("email" to email)) }.body()

    suspend fun login(email: String, password: String): ApiTokens =
        client.post("auth/sessions/mobile") { setBody(mapOf("email" to email, "password" to password)) }.body()

    suspend fun logout(): ApiLogoutResponse = client.post("auth/sessions/logout").body()

    suspend fun getMe(): ApiAccountUser = client.get("me").body()

    /**
     * The reply body is not decoded; the function returns once the request completes.
     */
    suspend fun updateForumTranslationSetting(disabled: Boolean) {
        client.post("me/settings") { setBody(mapOf("forumTranslationDisabled" to disabled)) }
    }
}
