package com.m360.mobile.login.ui.accountcreation.model

/**
 * The account creation form's state: [firstField], [secondField] (first and last name) and
 * [passwordRequirements] tell why a field is refused, [consentError] that consent is missing,
 * [isUserFlagged] that the invitation can't make an account any more.
 */
data class AccountCreationUiModel(
    val isLoading: Boolean = false,
    val consent: Boolean = false,
    val consentError: String? = null,
    val firstField: String? = null,
    val secondField: String? = null,
    val passwordRequirements: String? = null,
    val isUserFlagged: Boolean = false,
    val error: String? = null,
)

/** What the user typed in the form. */
data class AccountCreationForm(val firstName: String, val lastName: String, val password: String)
