/*
 * Loads the signed-in user's history into a state flow: start fetches the account user, then that
 * user's history, and publishes either the history or a mapped error.
 */
package com.m360.mobile.history.ui

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.history.core.boundary.HistoryRepository
import com.m360.mobile.history.core.entity.UserHistory
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Loading while neither [history] nor [error] is set. */
data class HistoryUiModel(val history: UserHistory? = null, val error: ErrorUiModel? = null)

class HistoryPresenter(
    private val scope: CoroutineScope,
    private val accountRepository: AccountRepository,
    private val historyRepository: HistoryRepository,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow(HistoryUiModel())
    val uiModel: KmpStateFlow<HistoryUiModel> = KmpStateFlow(_uiModel)

    fun start() = launch {
        // Resets to the loading state first, so calling start again after an error shows loading
        // until the new result arrives.
        _uiModel.value = HistoryUiModel()
        // flatMap asks for the history only once the account user has resolved; a failure from
        // either step becomes an M360Error and then an error ui model.
        _uiModel.value = accountRepository.getAccountUser().flatMap { historyRepository.getUserHistory(it) }
            .fold({ HistoryUiModel(it) }, { HistoryUiModel(error = ErrorUiModelMapper().mapError(it.toM360Error())) })
    }
}
