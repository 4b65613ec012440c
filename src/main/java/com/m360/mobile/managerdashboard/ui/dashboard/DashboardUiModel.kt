/*
 * Holds the manager dashboard's state and builds the states shown before data arrives: ten
 * placeholder rows while loading, or an error in place of the list.
 */
package com.m360.mobile.managerdashboard.ui.dashboard

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel
import com.m360.mobile.managerdashboard.ui.mapper.mapDashboardStats

/** The manager's dashboard: its figures, the list shown, the filters and the list's content. */
data class DashboardUiModel(
    val stats: List<Pair<String, String>>,
    val selection: Selection,
    val filters: Filters,
    val content: Content,
) {
    enum class Selection { Trainings, Team }

    data class Filters(val enrollment: Enrollment, val period: Period) {
        enum class Enrollment { All, Assigned, SelfEnrolled }
        /**
         * months gives each period's length, from 1 for Month to 12 for Year.
         */
        enum class Period(val months: Int) { Month(1), Quarter(3), HalfYear(6), Year(12) }

        companion object {
            /**
             * The starting filters are the All enrollment and the Year period.
             */
            val default = Filters(Enrollment.All, Period.Year)
        }
    }

    sealed class Content
    data class Items(val items: List<DashboardListItemUiModel>) : Content()
    data class Empty(val showClearFilters: Boolean = false) : Content()
    data class Error(val error: ErrorUiModel) : Content()
}

/**
 * The stats are built with every figure null, the filters start at default, and the list holds ten
 * Loading rows.
 */
internal fun mapLoading(selection: DashboardUiModel.Selection = DashboardUiModel.Selection.Trainings) = DashboardUiModel(
    mapDashboardStats(null, null, null),
    selection,
    DashboardUiModel.Filters.default,
    DashboardUiModel.Items(List(10) { DashboardListItemUiModel.Loading() }),
)

/**
 * mapError starts from the loading state, so the figures and filters also return to their
 * defaults. Only the content becomes the error.
 */
internal fun mapError(error: ErrorUiModel, selection: DashboardUiModel.Selection) =
    mapLoading(selection).copy(content = DashboardUiModel.Error(error))
