/*
 * Loads one group through the group repository with CachedOrOffline(5.minutes), then combines its
 * message with the user's hidden flag into a Response.
 */
package com.m360.mobile.mygroups.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.group.core.boundary.GroupMessageRepository
import com.m360.mobile.group.core.boundary.GroupRepository
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.cache.CachedOrOffline
import com.m360.mobile.util.getOrDefault
import kotlin.time.Duration.Companion.minutes

/** The group, fetched again after a few minutes (cached when offline), and whether its welcome message shows. */
class LoadGroupInteractor(
    private val groupRepository: GroupRepository,
    private val groupMessageRepository: GroupMessageRepository,
    private val accountRepository: AccountRepository,
) {
    /**
     * A failure to load the user or the group is returned unchanged; getValue throws if the map
     * lacks the requested group.
     */
    suspend operator fun invoke(groupId: Id<Group>): Either<Response, Throwable> =
        accountRepository.getAccountUser().flatMap { user ->
            groupRepository.getGroups(listOf(groupId), CachedOrOffline(5.minutes)).map { groups ->
                val group = groups.getValue(groupId)
                // If the hidden flag cannot be read, the message counts as not hidden.
                val isHidden = groupMessageRepository.isWelcomeMessagePermanentlyHidden(groupId, user.id).getOrDefault(false)
                // A message "Hi" that is not hidden shows; a null or blank message never shows.
                Response(group, isWelcomeMessageDisplayed = !group.message.isNullOrBlank() && !isHidden)
            }
        }

    data class Response(val group: Group, val isWelcomeMessageDisplayed: Boolean)
}
