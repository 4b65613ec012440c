/*
 * Presenter of the list of corrections of the user's answers. start loads them and maps each one
 * to an item whose status text comes from its last submission. The new flag is cleared in two
 * separate ways, and neither does the other's part. notifyCorrectionVisited clears it on screen,
 * while notifyCorrectionNoticed clears it through getCorrectionsInteractor.markSeen. Clicks become
 * navigation events.
 */
package com.m360.mobile.validations.ui.list

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.ui.Strings
import com.m360.mobile.validations.core.entity.Submission
import com.m360.mobile.validations.core.interactor.GetCorrectionsInteractor
import com.m360.mobile.validations.ui.CorrectionsNavigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

sealed class CorrectionsUiModel {
    data object Loading : CorrectionsUiModel()
    data class Error(val error: ErrorUiModel) : CorrectionsUiModel()
    data class Content(val corrections: List<Item>) : CorrectionsUiModel()

    /** One of the user's answers: its question, its result so far, new when the user hasn't seen it. */
    data class Item(val id: String, val title: String, val status: String, val isNew: Boolean)
}

/** The corrections of the user's answers; opening one marks it seen. */
class CorrectionsPresenter(
    private val scope: CoroutineScope,
    private val getCorrectionsInteractor: GetCorrectionsInteractor,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<CorrectionsUiModel>(CorrectionsUiModel.Loading)
    val uiModel: KmpStateFlow<CorrectionsUiModel> = KmpStateFlow(_uiModel)

    /**
     * Not replayed, so a click emitted while nothing collects is lost.
     */
    private val _navigation = MutableSharedFlow<CorrectionsNavigation>()
    val navigation: KmpFlow<CorrectionsNavigation> = KmpFlow(_navigation)

    fun start() = launch {
        _uiModel.value = CorrectionsUiModel.Loading
        // Loading is set again first, so a second call to start shows loading until the new result
        // arrives.
        _uiModel.value = getCorrectionsInteractor.execute().fold(
            { corrections ->
                CorrectionsUiModel.Content(corrections.map { (correction, last) ->
                    val status = when (last?.submission?.status) {
                        // A correction with no last submission is still waiting; otherwise the
                        // submission's status picks the Strings key.
                        null -> "correction_status_waiting"
                        Submission.Status.Success -> "validate_result"
                        Submission.Status.Failure -> "reject_result"
                        Submission.Status.ToRetry -> "try_again_result"
                    }
                    // Items keep the interactor's order.
                    CorrectionsUiModel.Item(correction.id, correction.questionTitle, Strings[status], !correction.isSeen)
                })
            },
            { CorrectionsUiModel.Error(errorUiModelMapper.mapError(it.toM360Error())) },
        )
    }

    /** The user opened it: it is seen. */
    fun notifyCorrectionVisited(id: String) {
        val content = _uiModel.value as? CorrectionsUiModel.Content ?: return
        // Only the matching item loses its new flag, and nothing happens unless Content is shown.
        _uiModel.value = content.copy(corrections = content.corrections.map { if (it.id == id) it.copy(isNew = false) else it })
    }

    /** The user saw it in the list: the API stops counting it as new. */
    fun notifyCorrectionNoticed(id: String) {
        // Runs in the background and changes nothing on screen; the item keeps its flag until it
        // is visited or reloaded.
        launch { getCorrectionsInteractor.markSeen(id) }
    }

    fun onCorrectionClicked(id: String) {
        launch { _navigation.emit(CorrectionsNavigation.Correction(id)) }
    }
}
