/*
 * Account creation from a sign-up link: start stores the link's token and route, and
 * onCreateAccountClick validates the form into the ui model and posts the sign-up only when the
 * form is valid. A success with tokens signs in, then one navigation is emitted, while a failure
 * goes back into the ui model. start must run before the click, or an empty token is sent.
 */
package com.m360.mobile.login.ui.accountcreation.presenter

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.boundary.SessionService
import com.m360.mobile.account.core.entity.Authentication
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.login.core.helper.PasswordChecker
import com.m360.mobile.login.core.helper.toMessage
import com.m360.mobile.login.data.ApiSignUpBody
import com.m360.mobile.login.data.LoginApi
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.ui.accountcreation.model.AccountCreationForm
import com.m360.mobile.login.ui.accountcreation.model.AccountCreationUiModel
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.ui.Strings
import io.ktor.client.plugins.ClientRequestException
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Creates the account a sign-up link invites to; then signs in and goes home, or to the link's
 * [route], or to the company's identity provider.
 */
class AccountCreationPresenter(
    private val scope: CoroutineScope,
    private val api: LoginApi,
    private val accountRepository: AccountRepository,
    private val passwordChecker: PasswordChecker,
    private val sessionService: SessionService,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow(AccountCreationUiModel())
    val uiModel: KmpStateFlow<AccountCreationUiModel> = KmpStateFlow(_uiModel)

    /**
     * No replay or buffer: emit waits for collectors, and a navigation emitted while nothing
     * collects is dropped.
     */
    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    private var signToken = ""
    private var route: String? = null

    fun start(signToken: String, route: String?) {
        this.signToken = signToken
        this.route = route
    }

    /**
     * Ticking or unticking clears a consent error shown by an earlier click.
     */
    fun onConsentChange(consent: Boolean) = _uiModel.update { it.copy(consent = consent, consentError = null) }

    fun onCreateAccountClick(form: AccountCreationForm) {
        val empty = Strings.get("account_creation_empty_field")
        // Every rule is checked at once, so all field errors show together; error = null clears
        // the last server failure.
        val checked = _uiModel.value.copy(
            firstField = empty.takeIf { form.firstName.isBlank() },
            secondField = empty.takeIf { form.lastName.isBlank() },
            passwordRequirements = passwordChecker.check(form.password)?.toMessage(),
            consentError = Strings.get("error_should_give_explicit_consent").takeIf { !_uiModel.value.consent },
            error = null,
        )
        // Example: a blank last name, a valid password and consent given set only secondField, so
        // isValid is false and no request starts.
        val isValid = with(checked) { firstField == null && secondField == null && passwordRequirements == null && consentError == null }
        // Loading turns on only for a request that will be sent.
        _uiModel.value = checked.copy(isLoading = isValid)
        if (!isValid) return
        launch {
            // Names are trimmed but the password is sent as typed; consent is true because
            // validation already required it.
            val body = ApiSignUpBody(signToken, form.firstName.trim(), form.lastName.trim(), form.password, consent = true)
            api.signUp(body).fold(
                onFirst = { response ->
                    _uiModel.update { it.copy(isLoading = false) }
                    response.tokens?.let {
                        accountRepository.authentication = Authentication(it)
                        sessionService.onLogin()
                    }
                    _navigation.emit(
                        when {
                            // An SSO page wins over the link's route, which wins over home with a
                            // cleared back stack.
                            response.ssoUrl != null -> LoginNavigation.Sso(response.ssoUrl)
                            // route is a mutable property, so it can't be smart-cast and needs !!
                            // after the null check.
                            route != null -> ExternalNavigation.DeepLink(route!!)
                            else -> HomeNavigation(clearBackStack = true)
                        },
                    )
                },
                onSecond = { failure ->
                    val isGone = failure is ClientRequestException && failure.response.status == HttpStatusCode.Gone
                    _uiModel.update {
                        // HTTP 410 Gone marks the invitation as used up, with no error text; any
                        // other failure shows the generic message.
                        it.copy(isLoading = false, isUserFlagged = isGone, error = Strings.get("account_creation_failed").takeIf { !isGone })
                    }
                },
            )
        }
    }
}
