/*
 * Shows the user's certification summaries in a Compose screen whose state comes from a presenter
 * held in a ViewModel. The activity feeds the presenter's ui model, as lifecycle-aware state, into
 * CertificateListView and wires each UI callback to a presenter method or to finish.
 * CertificateListView chooses a loading, error, empty or content body from the current model.
 * Navigation events from the presenter come back through onNavigation and are routed to the
 * external or certificate navigator by their type.
 */
package com.m360.android.certificate.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.certificate.R
import com.m360.android.certificate.navigation.ContextCertificateNavigator
import com.m360.android.certificate.ui.user.common.CertificateMiniView
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.placeholder.PlaceholderView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.certificate.core.model.CertificationSummary
import com.m360.mobile.certificate.navigation.CertificateNavigation
import com.m360.mobile.certificate.ui.user.CertificationSummaryListUiModel
import com.m360.mobile.certificate.ui.user.UserCertificationsPresenter
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.util.Id
import com.m360.mobile.util.navigation.Navigation
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Hosts the certificates screen and turns presenter navigation events into actual navigation.
 */
class UserCertificatesActivity : AppCompatActivity() {

    companion object {
        /**
         * The intent carries no extras, so the screen depends only on what the presenter loads.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, UserCertificatesActivity::class.java)
    }

    /**
     * Resolved lazily by Koin on first use, with this activity passed as its parameter.
     */
    private val externalNavigator: ExternalNavigator by inject { parametersOf(this@UserCertificatesActivity) }
    /**
     * Built when the activity object is constructed and holds a reference to this activity.
     */
    private val certificateNavigator = ContextCertificateNavigator(this@UserCertificatesActivity)

    // The presenter lives in a ViewModel; its navigation events are collected while bound.
    private val presenter: UserCertificationsPresenter by presenterInViewModel(
        createPresenter = { scope ->
            get<UserCertificationsPresenter> { parametersOf(scope) }
        },
        startPresenter = { start() },
        bind = {
        navigation.collect(::onNavigation)
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            M360Theme {
                // Back and "discover more" both just close this activity, so neither one starts
                // another screen from here.
                CertificateListView(
                    state = presenter.uiModel.collectAsStateWithLifecycle(),
                    onBack = ::finish,
                    onRefresh = presenter::refresh,
                    onRestart = presenter::retry,
                    onOpen = presenter::onCertificateOpen,
                    onDownload = presenter::onCertificationDownload,
                    onDiscoverMore = ::finish,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }

    /**
     * Events that are neither ExternalNavigation nor CertificateNavigation are dropped, so adding
     * a new navigation type needs a new branch here.
     */
    private fun onNavigation(navigation: Navigation) {
        when (navigation) {
            is ExternalNavigation -> externalNavigator.navigate(navigation)
            is CertificateNavigation -> certificateNavigator.navigate(navigation)

            else -> {
                // Do nothing
            }
        }
    }
}

/**
 * Stateless screen body: it only reads state and forwards user actions to the lambdas it receives.
 */
@Composable
fun CertificateListView(
    state: State<CertificationSummaryListUiModel>,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onRestart: () -> Unit,
    onOpen: (Id<CertificationSummary>) -> Unit,
    onDownload: (String, Id<CertificationSummary>) -> Unit,
    onDiscoverMore: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Scaffold padding is applied inside the Box so the content sits below the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.user_certificates_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
                backgroundColor = M360Theme.colors.backgroundWhite,
            )
        },
    ) { contentPadding ->
        Box(
            modifier = modifier
                .background(M360Theme.colors.backgroundSurfaceSubtle)
                .padding(contentPadding),
            contentAlignment = Alignment.Center,
        ) {
            // Reading state.value here makes this block recompose whenever the presenter emits a
            // new model; the when covers the four model types used by this screen.
            when (val uiModel = state.value) {
                is CertificationSummaryListUiModel.Loading -> LoadingView()
                is CertificationSummaryListUiModel.Error -> ErrorPlaceholderView(uiModel.error, onRestart)
                is CertificationSummaryListUiModel.Empty -> EmptyView(onDiscoverMore)
                is CertificationSummaryListUiModel.Content -> ContentView(
                    content = uiModel,
                    onRefresh = onRefresh,
                    onCertificationClick = onOpen,
                    onDownloadButtonClick = onDownload,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}

/**
 * Pull-to-refresh from Material is still experimental, hence the opt-in.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ContentView(
    content: CertificationSummaryListUiModel.Content,
    onRefresh: () -> Unit,
    onCertificationClick: (Id<CertificationSummary>) -> Unit,
    onDownloadButtonClick: (String, Id<CertificationSummary>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The spinner follows content.isRefreshing from the model, not a local flag, so it stops only
    // when the presenter emits a model with isRefreshing false.
    val refreshState = rememberPullRefreshState(refreshing = content.isRefreshing, onRefresh = onRefresh)

    // Top-start alignment keeps the list anchored at the top instead of centred like the
    // placeholders.
    Box(modifier = modifier.pullRefresh(state = refreshState), contentAlignment = Alignment.TopStart) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Items have no explicit key, so rows are tracked by their position in the list.
            items(content.certifications) {
                // An external certification gets only a download action, and any other gets only a
                // click action; the remember keys rebuild each lambda when the callback or the
                // item changes.
                CertificateMiniView(
                    it,
                    modifier = Modifier.accessibilityId("${it.id}-itemId"),
                    onDownload = if (it.isExternal) remember(onDownloadButtonClick, it) { { fileName -> onDownloadButtonClick(fileName, it.id) } } else null,
                    onClick = if (!it.isExternal) remember(onCertificationClick, it) { { onCertificationClick(it.id) } } else null,
                )
            }
        }

        // Drawn after the list so that it appears above the rows at the top centre.
        PullRefreshIndicator(refreshing = content.isRefreshing, state = refreshState, modifier = Modifier.align(Alignment.TopCenter))
    }
}

/**
 * The placeholder's action button runs the given callback, which this screen sets to finish.
 */
@Composable
private fun EmptyView(
    onSearchProgramLinkClick: () -> Unit,
) {
    // Reuses the placeholder's retry slot for the call-to-action text and its handler.
    PlaceholderView(
        title = stringResource(R.string.placeholder_no_certificates_title),
        description = stringResource(R.string.placeholder_no_certificates_description),
        icon = R.drawable.ic_certificate_placeholder,
        retryAction = stringResource(R.string.placeholder_no_certificates_action),
        onRetry = onSearchProgramLinkClick,
    )
}
