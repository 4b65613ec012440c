/*
 * Drives the sessions list. start and onRefresh both go through load, which sets a waiting state
 * and fetches the sessions. It then publishes Empty, Content or Error on uiModel, running its
 * coroutines in the scope it was given through delegation.
 */
package com.m360.mobile.dashboard.ui.mysessions.presenter

import com.m360.mobile.dashboard.core.boundary.SessionsRepository
import com.m360.mobile.dashboard.ui.mysessions.model.MySessionsUiModel
import com.m360.mobile.dashboard.ui.mysessions.model.toUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MySessionsPresenter(
    private val scope: CoroutineScope,
    private val repository: SessionsRepository,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<MySessionsUiModel>(MySessionsUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    fun start() = load(MySessionsUiModel.Loading)

    /**
     * A refresh over loaded content keeps the rows and only sets isRefreshing. From Loading, Empty
     * or Error it falls back to Loading.
     */
    fun onRefresh() = load((_uiModel.value as? MySessionsUiModel.Content)?.copy(isRefreshing = true) ?: MySessionsUiModel.Loading)

    private fun load(waiting: MySessionsUiModel) = launch {
        _uiModel.value = waiting
        // An empty list gives Empty rather than empty Content; errors go through toM360Error and
        // then ErrorUiModelMapper.
        _uiModel.value = repository.getMySessions().fold(
            { sessions -> if (sessions.isEmpty()) MySessionsUiModel.Empty else MySessionsUiModel.Content(sessions.map { it.toUiModel() }, false) },
            { MySessionsUiModel.Error(ErrorUiModelMapper().mapError(it.toM360Error())) },
        )
    }
}
