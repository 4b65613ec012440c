/*
 * State of the sheet that asks before a web page opens, as ExternalLinkConfirmationPresenter fills
 * it.
 */
package com.m360.mobile.deeplink.ui

/** The sheet asking before a web page opens; only a signed-in user can have the choice remembered. */
data class ExternalLinkConfirmationUiModel(
    val showRememberMyChoice: Boolean,
    val answer: Answer,
) {
    enum class Answer { ALWAYS_ASK, ALWAYS_OPEN }
}
