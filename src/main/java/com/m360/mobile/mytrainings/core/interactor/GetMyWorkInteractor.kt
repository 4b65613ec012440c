/*
 * Loads the account user, then that user's workspace, and builds a MyWork from the workspace's
 * started trainings and its assigned paths, which are converted to path-typed training ids. If the
 * account lookup fails, its error is passed on and the workspace is never requested. Any failure
 * is converted to an M360Error, reported, and returned as Response.Failure.
 */
package com.m360.mobile.mytrainings.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.entity.AccountUser
import com.m360.mobile.mytrainings.core.entity.MyWork
import com.m360.mobile.mytrainings.core.interactor.helper.RefreshMode
import com.m360.mobile.util.Either
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.workspace.core.boundary.WorkspaceRepository
import com.m360.mobile.workspace.core.entity.Workspace

class GetMyWorkInteractor(
    private val accountRepository: AccountRepository,
    private val workspaceRepository: WorkspaceRepository
) {

    suspend fun execute(refreshMode: RefreshMode): Response {
        // The refresh mode's freshness is used for the account lookup and, when not offline, for
        // the workspace lookup too.
        val response = when (val accountUserEither = accountRepository.getAccountUser(refreshMode.freshness)) {
            is Either.First -> getWorkspace(refreshMode, accountUserEither.value).map { workspace ->
                MyWork(workspace.started.toList(), workspace.assigned.toPathIds())
            }

            is Either.Second -> Either.second(accountUserEither.value)
        }
        return when (response) {
            is Either.First -> Response.Success(response.value)
            is Either.Second -> response.value.toM360Error().also(::report).let(Response::Failure)
        }
    }

    private suspend fun getWorkspace(
        refreshMode: RefreshMode,
        accountUser: AccountUser
    ) = when {
        // Offline mode calls getOrCreate with only the user id and no freshness; any other mode
        // calls get with the mode's freshness.
        refreshMode.isOffline -> {
            workspaceRepository.getOrCreate(accountUser.id.raw)
        }

        else -> {
            workspaceRepository.get(accountUser.id.raw, refreshMode.freshness)
        }
    }

    sealed class Response {
        data class Success(val myWork: MyWork) : Response()
        data class Failure(val error: M360Error) : Response()
    }
}
