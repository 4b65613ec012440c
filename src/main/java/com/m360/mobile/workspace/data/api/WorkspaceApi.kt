/*
 * Ktor client calls for the user's workspace, each returning Either instead of throwing.
 */
package com.m360.mobile.workspace.data.api

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.Serializable

/** The user's workspace: the trainings they started and the paths assigned to them. */
class WorkspaceApi(private val client: HttpClient) {
    suspend fun getWorkspaceStarted(): Either<List<ApiTrainingId>, Throwable> = call { client.get("workspace/started").body() }

    /**
     * Assigned paths come back as bare id strings.
     */
    suspend fun getWorkspaceAssigned(): Either<List<String>, Throwable> = call { client.get("workspace/assigned").body() }

    /**
     * Inline, so the request lambda may call suspend functions. Any Throwable from the request or
     * from decoding its body becomes a Failure.
     */
    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}

/** A started training: its id and its collection, "courses" or "paths". */
@Serializable
data class ApiTrainingId(val _id: String, val collection: String)
