/*
 * Boundary that loads the training history of an account's user, or the failure.
 */
package com.m360.mobile.history.core.boundary

import com.m360.mobile.account.core.entity.AccountUser
import com.m360.mobile.history.core.entity.UserHistory
import com.m360.mobile.util.Either

interface HistoryRepository {
    suspend fun getUserHistory(user: AccountUser): Either<UserHistory, Throwable>
}
