/*
 * Reads stored users by id, each with its own outcome, and stores new ones.
 */
package com.m360.mobile.user.data

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

interface UserDao {
    /** One entry per requested id: the stored user, or the failure to read them. */
    fun getUsers(ids: Set<Id<User>>): Map<Id<User>, Either<User, Throwable>>

    fun insert(users: Collection<User>)
}
