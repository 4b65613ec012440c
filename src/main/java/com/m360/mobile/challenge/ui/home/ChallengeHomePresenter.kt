package com.m360.mobile.challenge.ui.home

import com.m360.mobile.challenge.config.ChallengeConfig
import com.m360.mobile.challenge.data.ChallengeApi
import com.m360.mobile.challenge.navigation.ChallengeNavigation
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/** The group's challenges, when challenges are enabled; a new one is created in the group. */
class ChallengeHomePresenter(
    scope: CoroutineScope,
    private val configRepository: ConfigRepository,
    private val api: ChallengeApi,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<ChallengeHomeUiModel>(ChallengeHomeUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<ChallengeNavigation>()
    val navigation: SharedFlow<ChallengeNavigation> = _navigation

    private var groupId: Id<Group>? = null

    fun start(groupId: Id<Group>?) {
        this.groupId = groupId
        load()
    }

    fun load() {
        if (!configRepository.getConfigValue(ChallengeConfig.isChallengeEnabled)) {
            _uiModel.value = ChallengeHomeUiModel.Disabled
            return
        }
        _uiModel.value = ChallengeHomeUiModel.Loading
        launch {
            _uiModel.value = when (val challenges = api.getChallenges(groupId?.raw)) {
                is Either.First -> ChallengeHomeUiModel.Content(challenges.value.map { ChallengeHomeUiModel.Item(it._id, it.name) })
                is Either.Second -> ChallengeHomeUiModel.Error(errorUiModelMapper.mapError(challenges.value.toM360Error()))
            }
        }
    }

    fun onCreateChallenge() {
        launch { _navigation.emit(ChallengeNavigation(groupId?.raw)) }
    }
}

sealed class ChallengeHomeUiModel {
    data object Loading : ChallengeHomeUiModel()
    data object Disabled : ChallengeHomeUiModel()
    data class Content(val challenges: List<Item>) : ChallengeHomeUiModel()
    data class Error(val error: ErrorUiModel) : ChallengeHomeUiModel()

    data class Item(val id: String, val name: String)
}
