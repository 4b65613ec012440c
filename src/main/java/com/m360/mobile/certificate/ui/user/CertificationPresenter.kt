/*
 * Loads one certificate and turns user taps into navigation events. start pushes Loading, then
 * either the detail content or a mapped error, into a state flow the UI observes. The tap handlers
 * emit to a separate shared flow. Each call launches in the injected scope, so cancelling that
 * scope stops loads and pending emits.
 */
package com.m360.mobile.certificate.ui.user

import com.m360.mobile.certificate.core.model.CertificationSummary
import com.m360.mobile.certificate.data.api.CertificateApi
import com.m360.mobile.certificate.navigation.LinkedInShareNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.navigation.Navigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** One certificate: download its file, share it on LinkedIn (or get the app). */
class CertificationPresenter(
    private val scope: CoroutineScope,
    private val api: CertificateApi,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<CertificationUiModel>(CertificationUiModel.Loading)
    val uiModel: KmpStateFlow<CertificationUiModel> = KmpStateFlow(_uiModel)
    /**
     * No replay or buffer is set, so emit suspends until collectors take the event, and an event
     * emitted while nothing collects is dropped.
     */
    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    fun start(uid: Long) = launch {
        // Reset first, so calling start again after an error shows loading while the new request
        // runs.
        _uiModel.value = CertificationUiModel.Loading
        _uiModel.value = api.getCertification(uid).fold({ it.toDetailUiModel() }) {
            CertificationUiModel.Error(ErrorUiModelMapper().mapError(it.toM360Error()))
        }
    }

    fun onCertificationDownload(url: String, id: Id<CertificationSummary>) = launch { _navigation.emit(ExternalNavigation.Url(url)) }

    fun onLinkedInShare(url: String, userId: String, pathId: String) = launch {
        _navigation.emit(LinkedInShareNavigation.Url(url, userId, pathId))
    }

    fun onLinkedInAppDownload(userId: String, pathId: String) = launch {
        _navigation.emit(LinkedInShareNavigation.AppDownload(userId, pathId))
    }
}
