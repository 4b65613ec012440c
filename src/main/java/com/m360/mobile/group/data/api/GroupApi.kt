/*
 * Fetches groups from the API in one POST whose JSON body holds the id list, decodes the reply as
 * a list and indexes it by _id, so requested ids the reply omits are absent from the map; a thrown
 * error becomes a Failure.
 */
package com.m360.mobile.group.data.api

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody

class GroupApi(private val httpClient: HttpClient) {

    /** The groups of the ids, by id. */
    suspend fun getGroups(ids: List<String>): Either<Map<String, ApiGroup>, Throwable> = try {
        Success(httpClient.post("groups/get") { setBody(mapOf("ids" to ids)) }.body<List<ApiGroup>>().associateBy { it._id })
    } catch (e: Throwable) {
        Failure(e)
    }
}
