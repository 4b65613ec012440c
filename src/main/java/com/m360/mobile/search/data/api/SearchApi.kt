/*
 * Sends the search HTTP requests with the Ktor client and wraps each outcome in Either. The three
 * kinds share one JSON POST route shape, while dynamic filters come from a GET keyed by query and
 * language.
 */
package com.m360.mobile.search.data.api

import com.m360.mobile.search.data.api.entity.ApiFilter
import com.m360.mobile.search.data.api.entity.ApiQuickSearchActivityResults
import com.m360.mobile.search.data.api.entity.ApiQuickSearchCourseResults
import com.m360.mobile.search.data.api.entity.ApiQuickSearchPathResults
import com.m360.mobile.search.data.api.entity.ApiSearchQuery
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SearchApi(private val client: HttpClient) {
    internal suspend fun searchPaths(query: ApiSearchQuery): Either<ApiQuickSearchPathResults, Throwable> = call { search("paths", query).body() }

    internal suspend fun searchCourses(query: ApiSearchQuery): Either<ApiQuickSearchCourseResults, Throwable> = call { search("courses", query).body() }

    internal suspend fun searchActivities(query: ApiSearchQuery): Either<ApiQuickSearchActivityResults, Throwable> =
        call { search("activities", query).body() }

    /** The filters the platform offers for this query, by filter key. */
    suspend fun searchDynamicFilters(query: String, lang: String): Either<Map<String, List<ApiFilter>>, Throwable> = call {
        // Query and language go as URL parameters, not in a body.
        client.get("search/filters") {
            parameter("query", query)
            parameter("lang", lang)
        }.body()
    }

    /**
     * POSTs the query as a JSON body to search/<kind>, e.g. search/courses; the caller decodes the
     * response with body().
     */
    private suspend fun search(kind: String, query: ApiSearchQuery) = client.post("search/$kind") {
        contentType(ContentType.Application.Json)
        setBody(query)
    }

    /**
     * Inline so the request block can suspend; any Throwable from sending or decoding is returned
     * as Failure instead of thrown.
     */
    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}
