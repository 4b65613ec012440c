/*
 * Marks a group's welcome message as permanently hidden for the signed-in user, through the group
 * message repository.
 */
package com.m360.mobile.mygroups.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.group.core.boundary.GroupMessageRepository
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

/** Hides the group's welcome message for good, for the signed-in user. */
class HideGroupMessageInteractor(
    private val groupMessageRepository: GroupMessageRepository,
    private val accountRepository: AccountRepository,
) {
    /**
     * flatMap stores the flag only once the account user loads; a failure there is returned
     * without calling the repository.
     */
    suspend operator fun invoke(groupId: Id<Group>): Either<Unit, Throwable> =
        accountRepository.getAccountUser().flatMap { groupMessageRepository.setWelcomeMessagePermanentlyHidden(groupId, it.id, true) }
}
