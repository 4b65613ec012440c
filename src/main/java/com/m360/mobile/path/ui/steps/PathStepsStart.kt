/*
 * Loads the detailed path for pathId with zero cache validity and no certificate generation. It
 * then publishes either the step UI model or an error UI model into the presenter's _uiModel.
 */
package com.m360.mobile.path.ui.steps

import com.m360.mobile.path.core.interactor.LoadDetailedPathInteractor
import com.m360.mobile.util.toId
import kotlin.time.Duration

internal class PathStepsStart(
    private val presenter: PathStepsPresenter,
    private val stepId: String?,
    private val pathId: String
) {
    suspend fun run() {
        presenter._uiModel.value = LoadDetailedPathInteractor.Request(
            pathId = pathId.toId(),
            cacheValidity = Duration.ZERO,
            canGenerateCertificate = false,
            generatedCertificate = null,
        ).let { presenter.pathLoader.load(it) }.let {
            when (it) {
                is LoadDetailedPathInteractor.Response.Success -> {
                    // Stored before the UI model is built, so presenter.data already holds this
                    // response while getStepUiModel runs.
                    presenter.data = it
                    presenter.getStepUiModel(it, stepId)
                }

                is LoadDetailedPathInteractor.Response.Failure -> {
                    presenter.toErrorUiModel(it.error)
                }
            }
        }
    }
}
