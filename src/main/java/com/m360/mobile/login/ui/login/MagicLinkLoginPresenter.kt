/*
 * Keeps the magic link screen as either the email input or the waiting room. The input model is
 * also held in input, so the typed email, its error and the loading flag survive a stay in the
 * waiting room. Every change to the input goes through showInput to keep both in step. A confirm
 * validates the email and sends the request: success lands in the waiting room, and failure
 * returns to the input with an error.
 */
package com.m360.mobile.login.ui.login

import com.m360.mobile.login.core.helper.isValidEmail
import com.m360.mobile.login.data.LoginApi
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Asks the API to mail a sign-in link, then waits in the waiting room, where it can send another. */
class MagicLinkLoginPresenter(
    private val scope: CoroutineScope,
    private val api: LoginApi,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<MagicLinkUiModel>(MagicLinkUiModel.Content(MagicLinkInputUiModel()))
    val uiModel: KmpStateFlow<MagicLinkUiModel> = KmpStateFlow(_uiModel)

    /**
     * The last input shown. onConfirm from the waiting room reads its login, so a resend goes to
     * the email first confirmed.
     */
    private var input = MagicLinkInputUiModel()

    fun start() {
        _uiModel.value = MagicLinkUiModel.Content(input)
    }

    fun onLoginInputChanged(login: String) = showInput(input.copy(login = login, error = null))

    /** Sends the link to the email typed, the first time or again from the waiting room. */
    fun onConfirm() {
        val email = input.login.trim()
        when {
            email.isEmpty() -> showInput(input.copy(error = Strings.get("login_email_empty")))
            !isValidEmail(email) -> showInput(input.copy(error = Strings.get("login_email_invalid")))
            else -> send(email)
        }
    }

    /** Back from the waiting room to the email input. */
    fun reset() = showInput(input.copy(isLoading = false))

    private fun send(email: String) {
        // From the waiting room, the resend button is disabled while sending; from the input, the
        // input shows loading instead.
        val waiting = _uiModel.value is MagicLinkUiModel.WaitingRoom
        if (waiting) showWaitingRoom(email, isSending = true) else showInput(input.copy(isLoading = true))
        launch {
            // A failed request leaves the waiting room too, showing the error on the input with
            // the email still filled in.
            api.requestMagicLink(email).fold(
                onFirst = { showWaitingRoom(email, isSending = false) },
                onSecond = {
                    input = input.copy(isLoading = false, error = Strings.get("magic_link_request_failed"))
                    _uiModel.value = MagicLinkUiModel.Content(input)
                },
            )
        }
    }

    private fun showInput(model: MagicLinkInputUiModel) {
        input = model
        _uiModel.value = MagicLinkUiModel.Content(model)
    }

    private fun showWaitingRoom(email: String, isSending: Boolean) {
        input = input.copy(isLoading = false)
        val button = WaitingRoomUiModel.ResendButton(Strings.get("magic_link_resend"), isEnabled = !isSending)
        _uiModel.value = MagicLinkUiModel.WaitingRoom(WaitingRoomUiModel(email, button))
    }
}
