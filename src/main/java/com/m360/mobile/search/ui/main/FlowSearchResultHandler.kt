/*
 * Turns a search result the user picked into a navigation event for the screen to collect.
 * onSearchResultSelected picks a helper by the result's kind. Each helper launches a coroutine in
 * the UI scope given to the constructor. It then emits a course, path or course-element navigation
 * into one shared flow, which is exposed as navigation.
 */
package com.m360.mobile.search.ui.main

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.design.TrainingType
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.player.navigation.CourseElementNavigation
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.navigation.Navigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Launches run in uiScope by delegation, so cancelling that scope also cancels any emission still
 * pending.
 */
class FlowSearchResultHandler(uiScope: CoroutineScope) :
    SearchResultHandler, CoroutineScope by uiScope {

    /**
     * Built with no replay or buffer, so emit suspends until each current collector takes the
     * value, and a value emitted while nothing collects is dropped.
     */
    private val _navigation = MutableSharedFlow<Navigation>()
    override val navigation = KmpFlow(_navigation)

    override fun onSearchResultSelected(navigationItem: SearchResultNavigation) {
        when (navigationItem) {
            is SearchResultNavigation.TrainingNavigation -> onTrainingSelected(
                navigationItem.trainingId.type, navigationItem.trainingId.id
            )

            is SearchResultNavigation.CourseElementNavigation -> onCourseElementSelected(
                courseElementId = navigationItem.id.raw,
                courseId = navigationItem.courseId.raw,
                courseElementType = navigationItem.courseElementType
            )
        }
    }

    private fun onCourseElementSelected(
        courseElementId: String,
        courseId: String,
        courseElementType: CourseElement.Type
    ): Job = launch {
        _navigation.emit(
            CourseElementNavigation.CourseElement(
                courseElementId,
                courseElementType.getNavigationType(),
                courseId
            )
        )
    }

    private fun onTrainingSelected(trainingType: TrainingType, id: String): Job = launch {
        when (trainingType) {
            TrainingType.COURSE -> _navigation.emit(CourseNavigation.FreeCourse(id))
            TrainingType.PATH -> _navigation.emit(PathNavigation.Path(id))
        }
    }
}
