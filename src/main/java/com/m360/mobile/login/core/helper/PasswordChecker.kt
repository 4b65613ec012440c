/*
 * Password rules: a platform checker reports the first broken rule as a PasswordError, and
 * toMessage turns it into localized text, with TooShort formatting its minimum length into the
 * message.
 */
package com.m360.mobile.login.core.helper

import com.m360.mobile.util.ui.Strings

/** The rules a new password must keep. */
interface PasswordChecker {
    /** The first rule [password] breaks, or null when it keeps them all. */
    fun check(password: String): PasswordError?
}

/**
 * Sealed, so the when in toMessage covers every case without an else.
 */
sealed class PasswordError {
    data class TooShort(val minLength: Int) : PasswordError()
    data object MissingLetter : PasswordError()
    data object MissingDigit : PasswordError()
}

/** What the user reads about the broken rule. */
fun PasswordError.toMessage(): String = when (this) {
    is PasswordError.TooShort -> Strings.format("account_creation_password_too_short_formatted", minLength)
    PasswordError.MissingLetter -> Strings.get("password_missing_letter")
    PasswordError.MissingDigit -> Strings.get("password_missing_digit")
}
