/*
 * Maps between the User entity and the DbUser table. getUsers looks ids up in chunks and answers
 * for each id, and insert writes users in one transaction.
 */
package com.m360.mobile.database.user

import com.m360.mobile.database.M360Database
import com.m360.mobile.database.util.mapByChunk
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.user.data.UserDao
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId

/**
 * Users whatever their age: the repository judges freshness from syncedAt.
 */
internal class SqlDelightUserDao(
    database: M360Database,
) : UserDao {
    private val queries = database.userQueries

    /**
     * A user with no row is a NoSuchElementException failure; a failed read fails every id.
     */
    override fun getUsers(ids: Set<Id<User>>): Map<Id<User>, Either<User, Throwable>> {
        val rows = try {
            // 1200 ids run three queries of 500, 500 and 200. An empty set runs no query and
            // yields an empty map.
            ids.map { it.raw }.mapByChunk { chunk -> queries.getUsers(chunk).executeAsList() }.associateBy { it.id }
        } catch (e: Throwable) {
            return ids.associateWith { Failure(e) }
        }
        // For ids a, b and c, with rows only for a and c, b alone gets the NoSuchElementException.
        return ids.associateWith { id ->
            rows[id.raw]?.let { Success(it.toModel()) } ?: Failure(NoSuchElementException("No user ${id.raw}"))
        }
    }

    override fun insert(users: Collection<User>) {
        // Nothing here catches a throw, so a failed insert rolls the transaction back and the
        // exception reaches the caller.
        queries.transaction {
            users.forEach { user ->
                queries.insert(DbUser(user.id.raw, user.companyId.raw, user.firstName, user.lastName, user.job, user.syncedAt.milliseconds))
            }
        }
    }
}

private fun DbUser.toModel() = User(id.toId(), companyId.toId(), firstName, lastName, job, Timestamp(syncedAt))
