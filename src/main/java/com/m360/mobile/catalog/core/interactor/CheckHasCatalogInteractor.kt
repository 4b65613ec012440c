/*
 * Decides whether the catalog has anything to show by fetching the discover list with a one-hour
 * freshness and checking that it is non-empty.
 */
package com.m360.mobile.catalog.core.interactor

import com.m360.mobile.catalog.core.boundary.CatalogRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error
import kotlin.time.Duration.Companion.hours

/** The user has a catalog when it offers them at least one training. */
class CheckHasCatalogInteractor(private val catalogRepository: CatalogRepository) {
    /**
     * An empty list gives Success(false), not Failure; only a repository error maps to Failure,
     * through toM360Error.
     */
    suspend fun check(): Response = when (val discover = catalogRepository.getCatalogDiscover(1.hours)) {
        is Either.First -> Response.Success(discover.value.trainings.isNotEmpty())
        is Either.Second -> Response.Failure(discover.value.toM360Error())
    }

    sealed class Response {
        data class Success(val hasCatalog: Boolean) : Response()
        data class Failure(val error: M360Error) : Response()
    }
}
