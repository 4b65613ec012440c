/*
 * Loads the challenges of an optional group into a state flow and turns clicks into one-off
 * navigation events. start stores the group id, and load, onCreateChallenge and onChallengeClick
 * all read that stored id, so load can be called again to retry. A null group id is passed on as
 * null to the API and to ChallengeNavigation. All coroutines run in the scope given to the
 * constructor.
 */
package com.m360.mobile.challenge.ui.home

import com.m360.mobile.challenge.config.ChallengeConfig
import com.m360.mobile.challenge.data.ChallengeApi
import com.m360.mobile.challenge.navigation.ChallengeNavigation
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.navigation.Navigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/** The group's challenges, when challenges are enabled; a new one is created in the group, one's course is played. */
class ChallengeHomePresenter(
    scope: CoroutineScope,
    private val configRepository: ConfigRepository,
    private val api: ChallengeApi,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<ChallengeHomeUiModel>(ChallengeHomeUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    /**
     * There is no replay, so an event emitted while nothing collects navigation is not kept for a
     * later collector.
     */
    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: SharedFlow<Navigation> = _navigation

    private var groupId: Id<Group>? = null

    fun start(groupId: Id<Group>?) {
        this.groupId = groupId
        load()
    }

    fun load() {
        // The flag is read synchronously on every load. When it is off, the state becomes Disabled
        // and the API is never called.
        if (!configRepository.getConfigValue(ChallengeConfig.isChallengeEnabled)) {
            _uiModel.value = ChallengeHomeUiModel.Disabled
            return
        }
        // Resetting to Loading here means a retry after Error shows loading again, not the old
        // error.
        _uiModel.value = ChallengeHomeUiModel.Loading
        launch {
            // On success each challenge keeps only its id, name and courseId. On failure the error
            // is converted with toM360Error before the mapper turns it into an ErrorUiModel.
            _uiModel.value = when (val challenges = api.getChallenges(groupId?.raw)) {
                is Either.First -> ChallengeHomeUiModel.Content(challenges.value.map { ChallengeHomeUiModel.Item(it._id, it.name, it.courseId) })
                is Either.Second -> ChallengeHomeUiModel.Error(errorUiModelMapper.mapError(challenges.value.toM360Error()))
            }
        }
    }

    fun onCreateChallenge() {
        launch { _navigation.emit(ChallengeNavigation(groupId?.raw)) }
    }

    /** Plays the challenge's course in a challenge attempt (whose context holds the course only). */
    fun onChallengeClick(item: ChallengeHomeUiModel.Item) {
        launch { _navigation.emit(CourseNavigation.ChallengeCourse(item.courseId)) }
    }
}

/**
 * The screen states: Loading before and during each fetch, Disabled when the config flag is off,
 * Content with the mapped items, or Error with the mapped error.
 */
sealed class ChallengeHomeUiModel {
    data object Loading : ChallengeHomeUiModel()
    data object Disabled : ChallengeHomeUiModel()
    data class Content(val challenges: List<Item>) : ChallengeHomeUiModel()
    data class Error(val error: ErrorUiModel) : ChallengeHomeUiModel()

    data class Item(val id: String, val name: String, val courseId: String)
}
