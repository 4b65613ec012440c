/*
 * Exposes the saved summary of the course being played as UI models, mapped again as it changes.
 */
package com.m360.mobile.player.courseplayer.ui.presenter

import com.m360.mobile.design.PlayerProgressSummaryUiModel
import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository
import com.m360.mobile.player.courseplayer.data.mapper.CoursePlayerSummaryUiModelMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/** The summary of the course being played, as the player saves it. */
class CourseSummaryPresenter(
    private val summaryMapper: CoursePlayerSummaryUiModelMapper,
    private val coursePlayerRepository: CoursePlayerRepository,
) {
    /**
     * Nothing is emitted until the repository holds a summary; each later non-null summary is
     * mapped again.
     */
    val uiModel: Flow<PlayerProgressSummaryUiModel> = coursePlayerRepository.summary.filterNotNull().map(summaryMapper::mapToUiModel)
}
