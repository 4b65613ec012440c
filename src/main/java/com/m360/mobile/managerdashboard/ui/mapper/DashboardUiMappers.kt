/*
 * Turns dashboard entities into what the screens show: the three figures over a list, status tags,
 * rows for trainings and managees, and filters in both directions. Filters are converted between
 * the screen's choices and the entity sent to the interactors. toEnrollmentFilters and toFilters
 * form a round trip. A period becomes a start date some months after the default one. A span of
 * months between start and end picks back the first period, in declared order, whose months cover
 * it.
 */
package com.m360.mobile.managerdashboard.ui.mapper

import com.m360.mobile.design.Colors
import com.m360.mobile.managerdashboard.core.entity.EnrollmentFilters
import com.m360.mobile.managerdashboard.core.entity.EnrollmentType
import com.m360.mobile.managerdashboard.core.entity.Managee
import com.m360.mobile.managerdashboard.core.entity.PathTrainingStats
import com.m360.mobile.managerdashboard.core.entity.Training
import com.m360.mobile.managerdashboard.ui.dashboard.DashboardUiModel.Filters
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel.Content
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.monthsUntil
import kotlinx.datetime.toLocalDateTime

/** The figures over a dashboard's list, "-" where there is none. */
internal fun mapDashboardStats(completionRate: Int?, averageScore: Int?, manageeCount: Int?, countLabel: String = "dashboard_stats_managees") = listOf(
    "${completionRate ?: "-"}%" to Strings["dashboard_stats_completion"],
    "${averageScore ?: "-"}%" to Strings["dashboard_stats_score"],
    "${manageeCount ?: "-"}" to Strings[countLabel],
)

/**
 * The start date moves forward from the default's by 12 minus the period's months, counted in UTC,
 * so a 3-month period starts 9 months after the default start. All has no enrollment type of its
 * own and maps to null.
 */
internal fun Filters.toEnrollmentFilters(): EnrollmentFilters {
    val default = EnrollmentFilters.default()
    return default.copy(
        startDate = default.startDate.plus(12 - period.months, DateTimeUnit.MONTH, TimeZone.UTC),
        enrollmentType = when (enrollment) {
            Filters.Enrollment.All -> null
            Filters.Enrollment.Assigned -> EnrollmentType.Assigned
            Filters.Enrollment.SelfEnrolled -> EnrollmentType.SelfEnrolled
        },
    )
}

internal fun EnrollmentFilters.toFilters(): Filters {
    // Counts whole months between the two dates read in UTC. A span longer than every period's
    // months falls back to Year.
    val months = startDate.toLocalDateTime(TimeZone.UTC).date.monthsUntil(endDate.toLocalDateTime(TimeZone.UTC).date)
    return Filters(
        enrollment = when (enrollmentType) {
            null -> Filters.Enrollment.All
            EnrollmentType.Assigned -> Filters.Enrollment.Assigned
            EnrollmentType.SelfEnrolled -> Filters.Enrollment.SelfEnrolled
        },
        period = Filters.Period.entries.firstOrNull { it.months >= months } ?: Filters.Period.Year,
    )
}

/**
 * Late and Unsuccessful get critical colors, Successful, Completed and OnTime get success colors,
 * and any other type gets neutral ones. The text key is the enum name with its first letter
 * lowercased, so OnTime reads dashboard_status_onTime and Late reads dashboard_status_late. The
 * tag has no icon.
 */
internal fun PathTrainingStats.DetailedStatus.Type.toTag(): Content.Tag {
    val (text, background) = when (this) {
        PathTrainingStats.DetailedStatus.Type.Late, PathTrainingStats.DetailedStatus.Type.Unsuccessful -> Colors.foregroundCriticalDefault to Colors.backgroundCriticalSubtleDefault
        PathTrainingStats.DetailedStatus.Type.Successful, PathTrainingStats.DetailedStatus.Type.Completed, PathTrainingStats.DetailedStatus.Type.OnTime ->
            Colors.foregroundSuccessDefault to Colors.backgroundSuccessSubtleDefault
        else -> Colors.foregroundNeutralDefault to Colors.backgroundNeutralSubtleDefault
    }
    return Content.Tag(null, Strings["dashboard_status_${name.replaceFirstChar { it.lowercase() }}"], text, background)
}

/**
 * A training row shows its duration in whole minutes when there is one. It has at most two tags:
 * its status first, then a clock tag when the training ends soon.
 */
internal fun Training.toItem(image: Content.Image): DashboardListItemUiModel = Content(
    id = id,
    title = name,
    image = image,
    items = listOfNotNull(duration?.let { Content.ContentItem(Strings.format("dashboard_time_spent", it.inWholeMinutes), Strings.format("dashboard_time_spent", it.inWholeMinutes)) }),
    tags = listOfNotNull(
        status?.toTag(),
        if (isEndingSoon) Content.Tag(Drawables.getRes("ic_clock"), Strings["dashboard_ending_soon"], Colors.foregroundWarningDefault, Colors.backgroundWarningSubtleDefault) else null,
    ),
)

/**
 * A managee row has only its id, name and image, with no details or tags.
 */
internal fun Managee.toDashboardItem(image: Content.Image): DashboardListItemUiModel = Content(id = id, title = name, image = image)
