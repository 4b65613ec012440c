/*
 * Loads the user's certificate list into a state flow and keeps the raw summaries, so a tapped row
 * can be resolved back to its ids. start and retry show a full Loading state, while refresh keeps
 * the current list visible with isRefreshing set. Both end in load, whose result replaces the
 * state entirely.
 */
package com.m360.mobile.certificate.ui.user

import com.m360.mobile.certificate.core.model.CertificationSummary
import com.m360.mobile.certificate.data.api.CertificateApi
import com.m360.mobile.certificate.navigation.CertificateNavigation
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

/** The user's certificates: an internal one opens its detail, an external one downloads its file. */
class UserCertificationsPresenter(
    private val scope: CoroutineScope,
    private val api: CertificateApi,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<CertificationSummaryListUiModel>(CertificationSummaryListUiModel.Loading)
    val uiModel: KmpStateFlow<CertificationSummaryListUiModel> = KmpStateFlow(_uiModel)
    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    /**
     * Replaced only on a successful load; after a failed reload it still holds the previous list.
     */
    private var certifications = emptyList<CertificationSummary>()

    fun start() = retry()

    fun retry() {
        _uiModel.value = CertificationSummaryListUiModel.Loading
        load()
    }

    /**
     * Only Content gets the refreshing flag; from Loading, Empty or Error the state stays as it is
     * until load finishes.
     */
    fun refresh() {
        (_uiModel.value as? CertificationSummaryListUiModel.Content)?.let { _uiModel.value = it.copy(isRefreshing = true) }
        load()
    }

    private fun load() = launch {
        _uiModel.value = api.getCertifications().fold({ list ->
            certifications = list
            if (list.isEmpty()) CertificationSummaryListUiModel.Empty else CertificationSummaryListUiModel.Content(list.map { it.toUiModel() })
        }) { CertificationSummaryListUiModel.Error(ErrorUiModelMapper().mapError(it.toM360Error())) }
    }

    fun onCertificateOpen(id: Id<CertificationSummary>) = launch {
        // Looks up the cached summary by id, and an id missing from the last loaded list emits
        // nothing. The navigation carries uid, userId and pathId, which the row model does not
        // hold.
        certifications.find { it.id == id }?.let { _navigation.emit(CertificateNavigation.Certification(it.uid, it.userId, it.pathId)) }
    }

    fun onCertificationDownload(url: String, id: Id<CertificationSummary>) = launch {
        _navigation.emit(ExternalNavigation.Url(url))
    }
}
