package com.m360.mobile.offline.core.boundary

import com.m360.mobile.offline.core.entity.OfflineContent
import com.m360.mobile.util.Either

interface OfflineContentRepository {
    suspend fun get(courseId: String): Either<OfflineContent, Throwable>

    suspend fun remove(courseId: String): Either<Unit, Throwable>
}
