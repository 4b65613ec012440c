/*
 * Serves the catalog repository from the catalog API, turning its transport classes into entities.
 * Every method forwards the API's Either and maps only the success side, so request failures pass
 * through untouched. Layout widgets are matched on their type string, and hidden widgets and
 * unknown kinds are dropped. Custom widgets get their titles keyed by language, and the skill ids
 * of all their filters in one flat list.
 */
package com.m360.mobile.catalog.data

import com.m360.mobile.catalog.core.boundary.CatalogRepository
import com.m360.mobile.catalog.core.entity.CatalogDiscover
import com.m360.mobile.catalog.core.entity.CatalogLayoutConfiguration
import com.m360.mobile.catalog.core.entity.CatalogSectionByGroup
import com.m360.mobile.catalog.core.entity.CatalogSlide
import com.m360.mobile.catalog.core.entity.CatalogTraining
import com.m360.mobile.catalog.core.entity.CatalogWidget
import com.m360.mobile.catalog.data.api.ApiCatalogTrainings
import com.m360.mobile.catalog.data.api.ApiLayoutConfiguration
import com.m360.mobile.catalog.data.api.CatalogApi
import com.m360.mobile.catalog.ui.model.DiscoverSectionId
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

class ApiCatalogRepository(private val api: CatalogApi) : CatalogRepository {
    override suspend fun getCatalogDiscover(freshness: Duration) = api.getDiscover().map { CatalogDiscover(it.toEntities()) }

    override suspend fun getDiscoverLayoutConfiguration(groupId: Id<Group>) = api.getLayout(groupId.raw).map { it.toEntity() }

    /**
     * Without a group id no groupId parameter is sent, which asks for the home layout.
     */
    override suspend fun getDiscoverHomeLayoutConfiguration() = api.getLayout(null).map { it.toEntity() }

    /**
     * The section is named by the simple class name of its id, so DiscoverSectionId.MostViewed is
     * sent as "MostViewed" and renaming a subclass changes the request. Skill ids are sent only
     * for Custom sections; the others send an empty list.
     */
    override suspend fun getTrainingsByGroup(
        freshness: Duration,
        groupId: Id<Group>,
        pageIndex: Int,
        sectionId: DiscoverSectionId,
    ): Either<CatalogSectionByGroup, Throwable> = api.getSection(
        groupId = groupId.raw,
        page = pageIndex,
        section = sectionId::class.simpleName.orEmpty(),
        skillIds = (sectionId as? DiscoverSectionId.Custom)?.skillIds.orEmpty(),
    ).map { CatalogSectionByGroup(it.toEntities(), it.nbTotal) }

    /**
     * Trainings whose type string is not exactly the name of a Type constant, such as a lowercase
     * "course", are dropped.
     */
    private fun ApiCatalogTrainings.toEntities() = trainings.mapNotNull { training ->
        CatalogTraining.Type.values().firstOrNull { it.name == training.type }?.let { CatalogTraining(Id<Any>(training.id), it) }
    }

    /** Hidden widgets and widget kinds the app doesn't know are left out. */
    private fun ApiLayoutConfiguration.toEntity() = CatalogLayoutConfiguration(
        widgets.filterNot { it.hidden }.mapNotNull { widget ->
            when (widget.type) {
                "carousel" -> CatalogWidget.Carousel(widget.slides.map { CatalogSlide(it.title, it.url, it.imageId?.let(::Id)) })
                "courses" -> CatalogWidget.Courses
                "custom" -> CatalogWidget.Custom(
                    translatedTitles = widget.translations?.associate { it.lang to it.title },
                    skillIds = widget.filters.orEmpty().flatMap { it.skillIds.orEmpty() },
                )
                "externalCourses" -> CatalogWidget.ExternalCourses
                "myWork" -> CatalogWidget.MyWork
                "newTraining" -> CatalogWidget.NewTraining
                "paths" -> CatalogWidget.Paths
                "tags" -> CatalogWidget.Tags
                else -> null
            }
        },
    )
}
