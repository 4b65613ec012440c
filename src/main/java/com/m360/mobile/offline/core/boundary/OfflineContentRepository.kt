/*
 * Domain access to which courses are stored on the device and for whom. Every call returns an
 * Either holding the result or the error.
 */
package com.m360.mobile.offline.core.boundary

import com.m360.mobile.offline.core.entity.OfflineContent
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

interface OfflineContentRepository {
    suspend fun get(courseId: String): Either<OfflineContent, Throwable>

    suspend fun getAll(): Either<List<OfflineContent>, Throwable>

    /** Marks the content as on the device for [userId], or for shared mode when null. */
    suspend fun add(courseId: String, userId: Id<User>?): Either<Unit, Throwable>

    suspend fun remove(courseId: String): Either<Unit, Throwable>
}
