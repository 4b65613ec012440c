/*
 * Decides where the app goes when the landing screen opens. With a parseable link, it hands the
 * URL to the deep-link interactor and maps each response to a navigation event or an error state.
 * Without one, it routes to home or login depending on stored authentication. UI state lives in a
 * state flow, while navigation events go through a shared flow, each emitted in its own coroutine.
 * The last interactor response is kept so the error action can either retry a network failure or
 * fall back to the no-link start path.
 */
package com.m360.mobile.landing

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor.Request
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor.Response
import com.m360.mobile.deeplink.urlredirecter.toUrlOrNull
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.log.Logger
import com.m360.mobile.util.navigation.Navigation
import io.ktor.http.Url
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LandingPresenter(
    private val scope: CoroutineScope,
    private val accountRepository: AccountRepository,
    private val processDeepLinkInteractor: ProcessDeepLinkInteractor,
    private val uiModelMapper: LandingUiModelMapper,
) : CoroutineScope by scope {
    /**
     * Last response from processUrl, read by onErrorAction to choose between retrying and
     * restarting. It stays null until a URL has finished processing.
     */
    private var deepLinkResponse: Response? = null

    // region uiModel
    private val _uiModel: MutableStateFlow<LandingUiModel> = MutableStateFlow(LandingUiModel(isRetrievingDeeplinkUrl = false, errorUiModel = null))
    val uiModel: KmpStateFlow<LandingUiModel> = KmpStateFlow(_uiModel)

    // endregion

    // region navigation
    private val _navigation: MutableSharedFlow<Navigation> = MutableSharedFlow()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)
    // endregion

    fun start(url: String?) {
        // A null string and an unparseable one both take the no-link branch, so a malformed link
        // behaves exactly like no link.
        val deepLinkUrl = url?.toUrlOrNull()
        if (deepLinkUrl != null) {
            processUrl(deepLinkUrl)
        } else {
            if (accountRepository.hasAuthentication()) {
                setNavigation(HomeNavigation(clearBackStack = true))
            } else {
                setNavigation(LoginNavigation.Login(isFirstLogin = true))
            }
        }
    }

    private fun processUrl(url: Url): Job = launch {
        // The loading flag is raised before the suspending interactor call and cleared right after
        // it. Each step copies the current uiModel value and changes only that flag.
        _uiModel.update { uiModel.value.copy(isRetrievingDeeplinkUrl = true) }

        val response = processDeepLinkInteractor.execute(Request(url))

        _uiModel.update { uiModel.value.copy(isRetrievingDeeplinkUrl = false) }
        // Stored before branching, so a later onErrorAction sees the response that produced the
        // current error.
        deepLinkResponse = response

        val level = Logger.Level.DEBUG
        val printer = Logger.printer
        if (printer != null && printer.isLoggable(level)) {
            printer.log(level, "LandingPresenter", null, "processed url $url with response $response")
        }

        when (response) {
            is Response.Failure -> {
                setError(response.error)
            }
            is Response.ExpiredDeepLink -> {
                setExpiredDeepLinkError()
            }
            is Response.LoginNeeded -> {
                setNavigation(
                    LoginNavigation.Login(
                        isFirstLogin = false,
                        id = response.deepLink.companyId?.raw,
                        deepLinkUrl = response.deepLink.urls.last().toString(),
                    ),
                )
            }
            is Response.LogoutNeeded -> {
                setNavigation(LoginNavigation.Login(isFirstLogin = true))
            }
            is Response.ResourceNotVisible -> {
                setVisibilityError(response.accountMail)
            }
            is Response.Success -> {
                setNavigation(response.navigation)
            }
            is Response.UrlNotSupported -> {
                // An unsupported URL still lands somewhere: home when authenticated, otherwise
                // first login, with the URL string passed along in either case.
                if (accountRepository.hasAuthentication()) {
                    setNavigation(HomeNavigation(clearBackStack = true, unsupportedUrl = response.url.toString()))
                } else {
                    setNavigation(LoginNavigation.Login(isFirstLogin = true, unrecognizedDeepLink = response.url.toString()))
                }
            }
        }
    }

    private fun setVisibilityError(accountMail: String) {
        // These error setters replace the whole model with the mapper's result instead of copying
        // the current one, so the loading flag takes whatever value the mapper returns.
        _uiModel.update { uiModelMapper.getVisibilityErrorUiModel(accountMail) }
    }

    private fun setExpiredDeepLinkError() {
        _uiModel.update { uiModelMapper.getExpiredDeepLinkUiModel() }
    }

    private fun setError(error: M360Error) {
        _uiModel.update { uiModelMapper.getUiModel(error) }
    }

    fun onErrorAction() {
        val response = deepLinkResponse
        when {
            // Only network failures retry, reusing the failing deep link's url. Any other stored
            // response, or none at all, re-runs start(null), which routes to home or login.
            response is Response.Failure && response.error is M360Error.Network -> {
                processUrl(response.deepLink.url)
            }
            else -> {
                start(null)
            }
        }
    }

    private fun setNavigation(navigation: Navigation) {
        val level = Logger.Level.DEBUG
        val printer = Logger.printer
        if (printer != null && printer.isLoggable(level)) {
            printer.log(level, "LandingPresenter", null, "setting navigation $navigation")
        }

        // The shared flow is created with no replay or buffer, so emit suspends until collectors
        // receive the event, and an event emitted while nobody collects is lost. Launching keeps
        // this function non-suspending.
        launch {
            _navigation.emit(navigation)
        }
    }
}
