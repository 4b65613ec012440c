/*
 * Implements the offline content repository on top of the local DAO, reading the whole table and
 * filtering it in memory to find a single course.
 */
package com.m360.mobile.offline.data

import com.m360.mobile.offline.core.boundary.OfflineContentRepository
import com.m360.mobile.offline.core.entity.OfflineContent
import com.m360.mobile.offline.data.database.OfflineContentDao
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

/** A course never downloaded is there for nobody. */
class CachedOfflineContentRepository(private val dao: OfflineContentDao) : OfflineContentRepository {
    /**
     * A DAO failure passes through unchanged as the failure.
     */
    override suspend fun get(courseId: String): Either<OfflineContent, Throwable> =
        dao.getAll().map { all -> all.find { it.courseId == courseId } ?: OfflineContent(courseId, emptyList()) }

    override suspend fun getAll(): Either<List<OfflineContent>, Throwable> = dao.getAll()

    /**
     * A null user is stored as an empty string, the DAO's marker for shared mode.
     */
    override suspend fun add(courseId: String, userId: Id<User>?): Either<Unit, Throwable> = dao.add(courseId, userId?.raw.orEmpty())

    override suspend fun remove(courseId: String): Either<Unit, Throwable> = dao.remove(courseId)
}
