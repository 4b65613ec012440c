package com.m360.mobile.path.core.boundary

import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathSession
import com.m360.mobile.path.core.entity.PathSessionWithClassrooms
import com.m360.mobile.path.core.entity.PathTracking
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

interface PathRepository {
    suspend fun getPath(pathId: Id<Path>, freshness: Duration): Either<Path, Throwable>

    suspend fun getPaths(pathIds: List<Id<Path>>, freshness: Duration): Either<Map<Id<Path>, Path>, Throwable>

    /** The paths that could be read, leaving out those that failed. */
    suspend fun getOptimisticPaths(pathIds: List<Id<Path>>, freshness: Duration): Map<Id<Path>, Path>

    suspend fun getPathTracking(pathId: Id<Path>, userId: Id<User>, freshness: Duration): Either<PathTracking, Throwable>

    /** The courses and paths to finish before this one, as steps (no name). */
    suspend fun getRequirements(pathId: Id<Path>): Either<List<Path.Step>, Throwable>

    suspend fun getSessions(pathId: Id<Path>): Either<List<PathSessionWithClassrooms>, Throwable>

    suspend fun selfEnroll(sessionId: Id<PathSession>): Either<Unit, Throwable>

    suspend fun requestEnroll(sessionId: Id<PathSession>): Either<Unit, Throwable>
}
