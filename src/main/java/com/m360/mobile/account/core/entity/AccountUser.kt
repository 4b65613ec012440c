package com.m360.mobile.account.core.entity

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

/**
 * The signed-in user: the same id as their User, with the account settings the app reads.
 */
data class AccountUser(
    val id: Id<User>,
    val companyId: Id<Company>,
    val groupIds: List<Id<Group>>,
    val forumTranslationDisabled: Boolean,
)
