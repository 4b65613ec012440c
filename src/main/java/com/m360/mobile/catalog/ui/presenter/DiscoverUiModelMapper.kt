/*
 * Turns discover interactor results into UI models in two passes. First it builds the section list
 * with trainings as loading placeholders, then it fills each section's trainings once their
 * courses, paths, authors and progress arrive. When the section list is mapped again, it keeps the
 * trainings already shown for a matching section id, so a refresh does not blank loaded items.
 * Errors are handed to the shared error mapper.
 */
package com.m360.mobile.catalog.ui.presenter

import com.m360.mobile.catalog.core.entity.CatalogSectionContent
import com.m360.mobile.catalog.core.entity.CatalogTraining
import com.m360.mobile.catalog.core.interactor.GetDiscoverInteractor
import com.m360.mobile.catalog.core.interactor.GetDiscoverItemsInteractor
import com.m360.mobile.catalog.ui.model.DiscoverSectionId
import com.m360.mobile.catalog.ui.model.DiscoverSectionUiModel
import com.m360.mobile.catalog.ui.model.DiscoverSectionUiModel.Trainings.Training
import com.m360.mobile.catalog.ui.model.DiscoverUiModel
import com.m360.mobile.catalog.ui.model.SlideUiModel
import com.m360.mobile.course.ui.mapper.CourseToTrainingUiModelMapper
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.design.TrainingProgress
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.path.ui.PathToTrainingUiModelMapper
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings

class DiscoverUiModelMapper(
    private val errorUiModelMapper: ErrorUiModelMapper,
    private val courseMapper: CourseToTrainingUiModelMapper,
    private val pathMapper: PathToTrainingUiModelMapper,
) {
    fun map(error: M360Error): ErrorUiModel = errorUiModelMapper.mapError(error)

    /** Trainings show as placeholders (or as they were) until their items load. */
    fun map(
        sections: List<GetDiscoverInteractor.Section>,
        groupId: Id<Group>?,
        currentLanguage: String,
        current: List<DiscoverSectionUiModel>?,
    ): DiscoverUiModel = if (sections.isEmpty()) {
        // With no sections this gives the empty state; the action title is set only when a group
        // is open, and is null at the root.
        DiscoverUiModel.Empty(
            title = Strings.get("empty_discover_title"),
            message = Strings.get("empty_discover_message_group"),
            illustration = Drawables.getRes("illustration_discover_empty"),
            actionTitle = groupId?.let { Strings.get("empty_discover_go_back_root_group_action") },
        )
    } else {
        // Slides keep only their title and url. Training sections take the server's name or else a
        // default title, and they reuse the current trainings of a current training section with
        // an equal sectionId.
        DiscoverUiModel.Content(
            sections.map { section ->
                when (val content = section.content) {
                    is CatalogSectionContent.Slides -> DiscoverSectionUiModel.Slides(
                        section.sectionId,
                        content.slides.map { SlideUiModel(it.title, it.url) },
                    )
                    is CatalogSectionContent.Trainings -> DiscoverSectionUiModel.Trainings(
                        sectionId = section.sectionId,
                        title = section.name ?: title(section.sectionId),
                        seeAllButtonIsVisible = section.sectionId !in noSeeAll,
                        trainings = current?.filterIsInstance<DiscoverSectionUiModel.Trainings>()
                            ?.firstOrNull { it.sectionId == section.sectionId }?.trainings
                            ?: content.trainings.map { Training.Loading(it.id.raw) },
                    )
                }
            },
        )
    }

    fun map(offline: GetDiscoverInteractor.Response.Offline): DiscoverUiModel =
        DiscoverUiModel.OfflineContent(offline.downloadedTraining.map { Training.Loading(it.id.raw) })

    /**
     * Only training sections are filled; slide sections are returned as given.
     */
    fun map(section: DiscoverSectionUiModel, response: GetDiscoverItemsInteractor.Response.Success): DiscoverSectionUiModel =
        (section as? DiscoverSectionUiModel.Trainings)?.copy(trainings = mapTrainingToDiscoverItem(response)) ?: section

    /**
     * Each training is looked up by its type in the courses or paths map; a training missing from
     * its map is dropped from the list.
     */
    fun mapTrainingToDiscoverItem(response: GetDiscoverItemsInteractor.Response.Success): List<Training> =
        response.trainings.mapNotNull { training ->
            val model = when (training.type) {
                CatalogTraining.Type.COURSE -> response.courses[Id(training.id.raw)]?.let { courseMapper.map(it, response.authors) }
                CatalogTraining.Type.PATH -> response.paths[Id(training.id.raw)]?.let { pathMapper.map(it, response.authors) }
            }
            // Progress comes only from the response: a training with no entry in progresses ends
            // with null progress, even if the mapped model had one.
            model?.copy(progress = response.progresses[training.id]?.let { TrainingProgress.Progress(it.value) })
                ?.let(Training::Data)
        }

    /**
     * Used only when the section has no name. Paths gets its own title; every other id, including
     * News or Favorites, gets the courses title.
     */
    private fun title(id: DiscoverSectionId) = when (id) {
        DiscoverSectionId.Paths -> Strings.get("discover_section_paths")
        else -> Strings.get("discover_section_courses")
    }

    /**
     * Matched by equality, so these object ids never show a see-all button.
     */
    private val noSeeAll = setOf(DiscoverSectionId.Carousel, DiscoverSectionId.Favorites, DiscoverSectionId.MostViewed, DiscoverSectionId.Offline)
}
