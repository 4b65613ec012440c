/*
 * Models the magic link screen as one of two shapes, so a view shows either the email input or the
 * waiting room, never both.
 */
package com.m360.mobile.login.ui.login

/** The magic link screen: the email input, or the waiting room once the link was sent. */
sealed class MagicLinkUiModel {
    data class Content(val inputUiModel: MagicLinkInputUiModel) : MagicLinkUiModel()
    data class WaitingRoom(val waitingRoomUiModel: WaitingRoomUiModel) : MagicLinkUiModel()
}

data class MagicLinkInputUiModel(
    val login: String = "",
    val error: String? = null,
    val isLoading: Boolean = false,
) {
    /**
     * Only loading disables the button; the presenter reports an empty or malformed email on
     * confirm.
     */
    val isInputLoginButtonEnabled: Boolean get() = !isLoading
}

/** The mail the link went to, and the button that sends a new one. */
data class WaitingRoomUiModel(val login: String, val resendButton: ResendButton) {
    data class ResendButton(val title: String, val isEnabled: Boolean)
}
