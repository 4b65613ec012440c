/*
 * Loads a path's sessions, then checks the account user's groups one by one for the enrolment
 * plugin feature. The sessions and the account are required; group features are optional.
 */
package com.m360.mobile.path.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathSessionWithClassrooms
import com.m360.mobile.platform.core.PlatformRepository
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.getOrThrow

/** A path's sessions, and whether one of the learner's groups enrols through the enrolment plugin. */
class GetSessionsInteractor(
    private val pathRepository: PathRepository,
    private val accountRepository: AccountRepository,
    private val platformRepository: PlatformRepository,
) {
    suspend operator fun invoke(pathId: Id<Path>): Response = try {
        val sessions = pathRepository.getSessions(pathId).getOrThrow()
        val groupIds = accountRepository.getAccountUser().getOrThrow().groupIds
        // any stops at the first group that has the plugin. A group whose features fail to load
        // counts as not having it, and a user with no groups gives false.
        Response.Success(sessions, groupIds.any { platformRepository.getGroupActiveFeatures(it).getOrNull()?.pathsEnrollmentPlugin == true })
    } catch (e: Throwable) {
        // Every failure, whatever its type, reaches callers as an M360Error.
        Response.Failure(e.toM360Error())
    }

    sealed class Response {
        data class Success(val sessions: List<PathSessionWithClassrooms>, val isEnrollmentPluginEnabled: Boolean) : Response()
        data class Failure(val error: M360Error) : Response()
    }
}
