/*
 * Bundles eighteen callbacks, some taking no arguments and some receiving a String, into one value
 * that callers can hand around whole.
 */
package com.m360.mobile.profile.ui.edit.model

/**
 * Data-class equality compares each function by reference, so building fresh lambdas makes a new
 * instance unequal to the previous one.
 */
data class EditProfileActions(
    val onBack: () -> Unit,
    val onChangePortrait: () -> Unit,
    val onChangeBanner: () -> Unit,
    val onFirstNameChange: (String) -> Unit,
    val onLastNameChange: (String) -> Unit,
    val onBiographyChange: (String) -> Unit,
    val onOrganizationChange: (String) -> Unit,
    val onJobChange: (String) -> Unit,
    val onPhoneChange: (String) -> Unit,
    val onLinkedinChange: (String) -> Unit,
    val onTwitterChange: (String) -> Unit,
    val onChangePassword: () -> Unit,
    val onSave: () -> Unit,
    val onErrorDisplayed: (String) -> Unit,
    val onConfirmQuit: () -> Unit,
    val onCancelQuit: () -> Unit,
    val onRetry: () -> Unit,
    val onUploadCancel: () -> Unit,
)
