/*
 * Reports whether forum automated translation is hidden and whether the account has it disabled,
 * and changes that setting. Both operations turn an error into an M360Error, report it, and return
 * it as a Failure. After a successful update, the state is read again through isDisabled, so the
 * caller gets fresh values rather than the value it sent.
 */
package com.m360.mobile.forum.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.asyncCombine
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error

class ForumAutomatedTranslationStatusInteractor(
    private val accountRepository: AccountRepository,
    private val helper: ForumAutomatedTranslationsHelper
) {
    sealed class Response {
        data class Success(val isHidden: Boolean, val isDisabled: Boolean) : Response()
        data class Failure(val error: M360Error) : Response()
    }

    suspend fun isDisabled(): Response {
        // Loads the visibility and the setting concurrently and merges them into one response
        return asyncCombine(
            { helper.isHidden() },
            { accountRepository.isForumTranslationDisabled() },
        ) { isHidden, isDisabled -> Response.Success(isHidden, isDisabled) }
            .fold(
                { it },
                {
                    val error = it.toM360Error()
                    error.report()
                    Response.Failure(error)
                }
            )
    }

    suspend fun update(value: Boolean): Response {
        return accountRepository
            .updateForumTranslationSetting(value)
            .fold(
                { Either.first(isDisabled()) },
                { Either.second(it) }
            )
            .fold(
                { it },
                {
                    val error = it.toM360Error()
                    error.report()
                    Response.Failure(error)
                }
            )
    }
}
