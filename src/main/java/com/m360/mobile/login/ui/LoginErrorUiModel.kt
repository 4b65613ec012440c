package com.m360.mobile.login.ui

/** An error banner of the login screens; [actionText] names its action, if it has one. */
data class LoginErrorUiModel(
    val title: String,
    val errorDescription: String? = null,
    val actionText: String? = null,
)
