/*
 * Fetches many users in one POST to users/batch, answered as a map from id to user.
 */
package com.m360.mobile.user.data.api

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.error.toM360Error
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody

class UserApi(private val client: HttpClient) {

    /** The users found, by id. */
    suspend fun getUsers(ids: ApiUserIds): Either<Map<String, ApiUser>, Throwable> = try {
        Success(client.post("users/batch") { setBody(ids) }.body<Map<String, ApiUser>>())
    } catch (e: Throwable) {
        // Exceptions pass through toM360Error and return as a Failure; nothing is thrown from
        // here.
        Failure(e.toM360Error())
    }
}
