/*
 * Gathers in turn the account user, that user's groups, whether the company has a catalog and the
 * challenge flag, and packs them into one Success; an error thrown at any step ends in a Failure.
 */
package com.m360.mobile.home.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.entity.AccountUser
import com.m360.mobile.catalog.core.interactor.CheckHasCatalogInteractor
import com.m360.mobile.challenge.config.ChallengeConfig
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.group.core.boundary.GroupRepository
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.getOrThrow

/** What home needs before it shows its tabs: the user, their groups, the catalog and challenge flags. */
class LoadHomeInteractor(
    private val accountRepository: AccountRepository,
    private val groupRepository: GroupRepository,
    private val checkHasCatalogInteractor: CheckHasCatalogInteractor,
    private val configRepository: ConfigRepository,
) {
    /**
     * getOrThrow turns a failed account or group load into an exception, so the catch below
     * handles both alike.
     */
    suspend fun execute(): Response = try {
        val accountUser = accountRepository.getAccountUser().getOrThrow()
        val groups = groupRepository.getGroups(accountUser.groupIds).getOrThrow()
        // A catalog check that does not answer Success counts as no catalog instead of failing
        // home.
        val hasCatalog = (checkHasCatalogInteractor.check() as? CheckHasCatalogInteractor.Response.Success)?.hasCatalog ?: false
        // Groups follow the order of accountUser.groupIds and drop the ids the map lacks: ids [g1,
        // g2, g3] with only g1 and g3 returned give [g1, g3].
        Response.Success(
            accountUser = accountUser,
            groups = accountUser.groupIds.mapNotNull(groups::get),
            company = Response.Company(hasCatalog),
            isChallengeEnabled = configRepository.getConfigValue(ChallengeConfig.isChallengeEnabled),
        )
    } catch (e: Throwable) {
        // The error is reported before it is wrapped.
        Response.Failure(e.toM360Error().also(::report))
    }

    sealed class Response {
        data class Success(
            val accountUser: AccountUser,
            val groups: List<Group>,
            val company: Company,
            val isChallengeEnabled: Boolean,
        ) : Response()

        data class Failure(val error: M360Error) : Response()

        data class Company(val hasCatalog: Boolean)
    }
}
