/*
 * Builds the discover page sections. load fetches a layout configuration, for the group or for the
 * home page, and maps each widget to a section id in the current content language, dropping
 * widgets that have none. It can narrow the result to one requested section, then loads each
 * section's content. Carousels carry their own slides. Other sections get trainings from the
 * group's paged endpoint, or from the whole discover catalog filtered by type, and all results are
 * combined into one Either that load folds into Success or Failure.
 */
package com.m360.mobile.catalog.core.interactor

import com.m360.mobile.catalog.core.boundary.CatalogRepository
import com.m360.mobile.catalog.core.entity.CatalogSectionByGroup
import com.m360.mobile.catalog.core.entity.CatalogSectionContent
import com.m360.mobile.catalog.core.entity.CatalogTraining
import com.m360.mobile.catalog.core.entity.CatalogWidget
import com.m360.mobile.catalog.ui.model.DiscoverSectionId
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.Success
import com.m360.mobile.util.combine
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days

import kotlin.collections.firstOrNull

/**
 * A null result means the widget has no discover section; load discards these pairs, so Tags,
 * NewTraining, MyWork and ExternalCourses never reach the page.
 */
internal fun CatalogWidget.toDiscoverSectionId(language: String) = when (this) {
    CatalogWidget.Courses -> DiscoverSectionId.Courses
    is CatalogWidget.Custom -> {
        // A custom widget only becomes a section when it lists skill ids; with an empty list it
        // yields null and is skipped.
        if (skillIds.isNotEmpty()) {
            // Falls back to the first available translation when none exists for the language
            val title = translatedTitles?.get(language) ?: translatedTitles?.values?.firstOrNull()
            DiscoverSectionId.Custom(title = title, skillIds = skillIds)
        } else {
            null
        }
    }
    CatalogWidget.ExternalCourses -> null

    CatalogWidget.Paths -> DiscoverSectionId.Paths

    CatalogWidget.Tags -> null
    CatalogWidget.NewTraining -> null
    CatalogWidget.MyWork -> null
    is CatalogWidget.Carousel -> DiscoverSectionId.Carousel
}

/**
 * The discover page: the widgets of the group's layout (or of the home layout without a group),
 * each with what it shows.
 */
class GetDiscoverInteractor(
    private val catalogRepository: CatalogRepository,
    private val localeRepository: LocaleRepository,
) {
    /**
     * freshness is handed to the repository reads, and nbMaxOfContent caps how many trainings each
     * non-carousel section keeps.
     */
    sealed class Request {
        abstract val freshness: Duration
        abstract val nbMaxOfContent: Int

        /**
         * When sectionId is set, only the widget whose section id equals it is loaded; pageIndex
         * is passed only to getTrainingsByGroup.
         */
        data class ByGroup(
            val groupId: Id<Group>,
            override val freshness: Duration = 1.days,
            val pageIndex: Int = 0,
            val sectionId: DiscoverSectionId? = null,
            override val nbMaxOfContent: Int = 10,
        ) : Request()

        data class NoGroup(override val freshness: Duration = 1.days, override val nbMaxOfContent: Int = 10) : Request()
    }

    /**
     * nbTotal is the full count available, which can exceed the number of trainings kept in
     * content.
     */
    data class Section(val sectionId: DiscoverSectionId, val name: String?, val content: CatalogSectionContent, val nbTotal: Int)

    sealed class Response {
        data class Success(val sections: List<Section>) : Response()
        data class Failure(val error: M360Error) : Response()
        data class Offline(val downloadedTraining: List<CatalogTraining>) : Response()
    }

    suspend fun load(request: Request): Response {
        val layout = when (request) {
            is Request.ByGroup -> catalogRepository.getDiscoverLayoutConfiguration(request.groupId)
            is Request.NoGroup -> catalogRepository.getDiscoverHomeLayoutConfiguration()
        }
        val language = localeRepository.getCurrentContentLanguage()
        // Pairs each kept widget with its id and applies the sectionId filter. For NoGroup the
        // cast gives null, so every widget passes. The sections are built in layout order and
        // joined into a single Either.
        val sections = layout.flatMap { configuration ->
            configuration.widgets.mapNotNull { widget -> widget.toDiscoverSectionId(language)?.let { widget to it } }
                .filter { (_, id) -> (request as? Request.ByGroup)?.sectionId.let { it == null || it == id } }
                .map { (widget, id) -> section(request, widget, id) }
                .combine()
        }
        // A failure from the layout read or from any section becomes Failure through toM360Error.
        return sections.fold({ Response.Success(it) }, { Response.Failure(it.toM360Error()) })
    }

    private suspend fun section(request: Request, widget: CatalogWidget, id: DiscoverSectionId): Either<Section, Throwable> {
        // Only custom sections carry a name, and it is null when the widget had no translated
        // titles.
        val name = (id as? DiscoverSectionId.Custom)?.title
        // Carousels need no repository call; their content is the widget's slides, and nbTotal is
        // the slide count.
        if (widget is CatalogWidget.Carousel) return Success(Section(id, name, CatalogSectionContent.Slides(widget.slides), widget.slides.size))
        val page = when (request) {
            is Request.ByGroup -> catalogRepository.getTrainingsByGroup(request.freshness, request.groupId, request.pageIndex, id)
            is Request.NoGroup -> catalogRepository.getCatalogDiscover(request.freshness).map { discover ->
                val trainings = discover.trainings.filter {
                    // Courses keeps only COURSE trainings, Paths keeps only the others, and any
                    // other id keeps all of them. For example, a PATH training under Paths gives
                    // false == false, so it is kept.
                    id != DiscoverSectionId.Courses && id != DiscoverSectionId.Paths ||
                        (it.type == CatalogTraining.Type.COURSE) == (id == DiscoverSectionId.Courses)
                }
                // For the home layout, the total is the size of the filtered list, not of the
                // whole catalog.
                CatalogSectionByGroup(trainings, trainings.size)
            }
        }
        // Content is cut to nbMaxOfContent while nbTotal stays whole. For example, 25 matching
        // trainings with the default of 10 yield 10 trainings and nbTotal 25.
        return page.map { Section(id, name, CatalogSectionContent.Trainings(it.trainings.take(request.nbMaxOfContent)), it.nbTotal) }
    }
}
