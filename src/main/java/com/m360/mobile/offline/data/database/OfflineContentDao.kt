/*
 * Non-suspending storage behind the offline content repository, keyed by course id, with each
 * result wrapped in an Either.
 */
package com.m360.mobile.offline.data.database

import com.m360.mobile.offline.core.entity.OfflineContent
import com.m360.mobile.util.Either

/**
 * Local store of downloaded content: who downloaded each course ("" for shared mode).
 */
interface OfflineContentDao {
    fun getAll(): Either<List<OfflineContent>, Throwable>

    fun add(courseId: String, userId: String): Either<Unit, Throwable>

    fun remove(courseId: String): Either<Unit, Throwable>
}
