/*
 * Thin HTTP client for the catalog endpoints; every request runs inside call, which wraps the
 * result in Success or any exception in Failure.
 */
package com.m360.mobile.catalog.data.api

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import kotlinx.serialization.Serializable

@Serializable
data class ApiCatalogTraining(val id: String, val type: String)

/**
 * A reply without nbTotal takes the count of the trainings it holds.
 */
@Serializable
data class ApiCatalogTrainings(val trainings: List<ApiCatalogTraining>, val nbTotal: Int = trainings.size)

class CatalogApi(private val client: HttpClient) {
    suspend fun getDiscover(): Either<ApiCatalogTrainings, Throwable> = call { client.get("catalog/discover").body() }

    suspend fun getLayout(groupId: String?): Either<ApiLayoutConfiguration, Throwable> =
        call { client.get("catalog/layout") { groupId?.let { parameter("groupId", it) } }.body() }

    suspend fun getSection(groupId: String, page: Int, section: String, skillIds: List<String>): Either<ApiCatalogTrainings, Throwable> =
        call {
            client.get("catalog/groups/$groupId/trainings") {
                parameter("page", page)
                parameter("section", section)
                // Skill ids are joined with commas, so [a, b] is sent as skills=a,b; with no ids
                // the parameter is left out.
                if (skillIds.isNotEmpty()) parameter("skills", skillIds.joinToString(","))
            }.body()
        }

    /**
     * Being inline lets the lambda call suspending client functions from within the suspending
     * caller.
     */
    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}
