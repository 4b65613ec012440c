/*
 * Catalog reads the discover interactor relies on. A layout configuration, for a group or for the
 * home page, picks the sections, and the discover catalog or a group's paged trainings fill each
 * section. Each call returns failure as a Throwable inside its Either.
 */
package com.m360.mobile.catalog.core.boundary

import com.m360.mobile.catalog.core.entity.CatalogDiscover
import com.m360.mobile.catalog.core.entity.CatalogLayoutConfiguration
import com.m360.mobile.catalog.core.entity.CatalogSectionByGroup
import com.m360.mobile.catalog.ui.model.DiscoverSectionId
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

interface CatalogRepository {
    suspend fun getCatalogDiscover(freshness: Duration): Either<CatalogDiscover, Throwable>

    suspend fun getDiscoverLayoutConfiguration(
        groupId: Id<Group>,
    ): Either<CatalogLayoutConfiguration, Throwable>

    suspend fun getDiscoverHomeLayoutConfiguration(): Either<CatalogLayoutConfiguration, Throwable>

    suspend fun getTrainingsByGroup(
        freshness: Duration,
        groupId: Id<Group>,
        pageIndex: Int,
        sectionId: DiscoverSectionId,
    ): Either<CatalogSectionByGroup, Throwable>
}
