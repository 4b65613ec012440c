/*
 * Shows another user's profile, built from the user repository and the achievements API in two
 * independent coroutines. start stores the id, launches the user load, then calls
 * retryAchievements. Each coroutine writes only its own part of the shared state flow, so they can
 * finish in either order without losing the other's result.
 */
package com.m360.mobile.user.ui.profile

import com.m360.mobile.achievements.data.api.AchievementsApi
import com.m360.mobile.achievements.ui.summary.mapper.AchievementsSummaryUiModelMapper
import com.m360.mobile.achievements.ui.summary.model.AchievementsSummaryUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.ui.image.UserImageFactory
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Loading while neither [name] nor [error] is set. */
data class UserProfileUiModel(
    val name: String? = null,
    val job: String? = null,
    val portrait: MediaContentImage? = null,
    val achievements: AchievementsSummaryUiModel = AchievementsSummaryUiModel.Loading,
    val error: ErrorUiModel? = null,
)

/** Another user's profile: who they are and their achievements. */
class UserProfilePresenter(
    private val scope: CoroutineScope,
    private val userRepository: UserRepository,
    private val userImageFactory: UserImageFactory,
    private val achievementsApi: AchievementsApi,
    private val summaryMapper: AchievementsSummaryUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow(UserProfileUiModel())
    val uiModel: KmpStateFlow<UserProfileUiModel> = KmpStateFlow(_uiModel)

    /**
     * Set by start and read by retryAchievements, so start must run first or the read throws.
     */
    private lateinit var userId: String

    fun start(userId: String) {
        this.userId = userId
        launch {
            // Clears an earlier error so that a new load doesn't keep showing it.
            _uiModel.update { it.copy(error = null) }
            // A missing name becomes an empty string, so a loaded user always has a non-null name
            // and leaves the loading state.
            val user = userRepository.getUser(Id(userId)).fold(
                { UserProfileUiModel(it.name.orEmpty(), it.job, userImageFactory.getPortrait(it.id)) },
                { UserProfileUiModel(error = ErrorUiModelMapper().mapError(it.toM360Error())) },
            )
            // Takes the new model but keeps the achievements now in the flow, which the other
            // coroutine may already have set.
            _uiModel.update { user.copy(achievements = it.achievements) }
        }
        retryAchievements()
    }

    fun retryAchievements() = launch {
        _uiModel.update { it.copy(achievements = AchievementsSummaryUiModel.Loading) }
        // Any failure maps to the mapper's error state; the error itself is not passed on.
        val achievements = achievementsApi.getAchievements(userId).fold(summaryMapper::map) { summaryMapper.mapError() }
        _uiModel.update { it.copy(achievements = achievements) }
    }
}
