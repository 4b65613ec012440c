/*
 * Drives the three-step creation wizard. groupIds, courseId and expiryDate hold the user's picks
 * across steps. The Selected handlers only record a pick, the Validated handlers record it and
 * move to the next step, and onBack rebuilds the previous step from the stored picks. The last
 * validation sends the challenge and ends either in Finished or back on the date step with an
 * error.
 */
package com.m360.mobile.challenge.ui.creation.main.presenter

import com.m360.mobile.challenge.data.ApiChallengeCreation
import com.m360.mobile.challenge.data.ChallengeApi
import com.m360.mobile.challenge.ui.creation.main.model.ChallengeCreationUiModel
import com.m360.mobile.challenge.ui.creation.main.model.ChallengeCreationUiModel.CourseSelection
import com.m360.mobile.challenge.ui.creation.main.model.ChallengeCreationUiModel.ExpiryDateSelection
import com.m360.mobile.challenge.ui.creation.main.model.ChallengeCreationUiModel.GroupsSelection
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

/** The creation's steps: groups, course, expiry date; then the challenge is created. Back goes one step back. */
class ChallengeCreationPresenter(
    scope: CoroutineScope,
    private val api: ChallengeApi,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<ChallengeCreationUiModel>(GroupsSelection(emptyList()))
    val uiModel = KmpStateFlow(_uiModel)

    private var groupIds = emptyList<Id<Group>>()
    private var courseId: Id<Course>? = null
    private var expiryDate: LocalDate? = null

    fun start(groupId: Id<Group>?) {
        // A given group is preselected; null starts with none.
        groupIds = listOfNotNull(groupId)
        _uiModel.value = GroupsSelection(groupIds)
    }

    fun onGroupsSelected(groupIds: List<Id<Group>>) {
        this.groupIds = groupIds
    }

    fun onGroupsValidated(groupIds: List<Id<Group>>) {
        this.groupIds = groupIds
        // A course picked earlier, if any, shows as selected again.
        _uiModel.value = CourseSelection(groupIds, courseId)
    }

    fun onCourseSelected(courseId: Id<Course>?) {
        this.courseId = courseId
    }

    fun onCourseValidated(courseId: Id<Course>) {
        this.courseId = courseId
        _uiModel.value = ExpiryDateSelection(expiryDate, null)
    }

    fun onExpiryDateSelected(selectedExpiryDate: LocalDate) {
        expiryDate = selectedExpiryDate
    }

    fun onExpiryDateValidated(selectedExpiryDate: LocalDate) {
        expiryDate = selectedExpiryDate
        // Without a course nothing is sent and the state stays put, though the date is still
        // stored.
        val courseId = courseId ?: return
        _uiModel.value = ChallengeCreationUiModel.Creating
        launch {
            // LocalDate.toString gives the ISO yyyy-MM-dd text.
            val creation = ApiChallengeCreation(groupIds.map { it.raw }, courseId.raw, selectedExpiryDate.toString())
            // On failure the date step comes back with the chosen date kept and the mapped error,
            // so the user can validate again.
            _uiModel.value = when (val response = api.createChallenge(creation)) {
                is Either.First -> ChallengeCreationUiModel.Finished
                is Either.Second -> ExpiryDateSelection(selectedExpiryDate, errorUiModelMapper.mapError(response.value.toM360Error()))
            }
        }
    }

    fun onBack() {
        // Back on the first step ends the flow. While the request runs or after it ends, return
        // exits before any assignment, so the state stays as it is.
        _uiModel.value = when (_uiModel.value) {
            is GroupsSelection -> ChallengeCreationUiModel.Finished
            is CourseSelection -> GroupsSelection(groupIds)
            is ExpiryDateSelection -> CourseSelection(groupIds, courseId)
            ChallengeCreationUiModel.Creating, ChallengeCreationUiModel.Finished -> return
        }
    }
}
