/*
 * Checks a new password against the rules in order and reports only the first rule it breaks.
 */
package com.m360.android.login.core.model

import com.m360.mobile.login.core.helper.PasswordChecker
import com.m360.mobile.login.core.helper.PasswordError

/** A new password has at least [MIN_LENGTH] characters, a letter and a digit. */
class PasswordCheckerImpl : PasswordChecker {
    override fun check(password: String): PasswordError? = when {
        // For example, "abc1" gives TooShort(8) even though it has a letter and a digit, while
        // "abcdefgh" gives MissingDigit.
        password.length < MIN_LENGTH -> PasswordError.TooShort(MIN_LENGTH)
        password.none(Char::isLetter) -> PasswordError.MissingLetter
        password.none(Char::isDigit) -> PasswordError.MissingDigit
        else -> null
    }

    companion object {
        const val MIN_LENGTH = 8
    }
}
