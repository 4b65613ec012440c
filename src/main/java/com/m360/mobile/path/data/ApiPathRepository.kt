package com.m360.mobile.path.data

import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.classroom.core.entity.Classroom
import com.m360.mobile.path.core.entity.PathSession
import com.m360.mobile.path.core.entity.PathSessionWithClassrooms
import com.m360.mobile.util.Timestamp
import com.m360.mobile.path.core.entity.PathTracking
import com.m360.mobile.path.data.api.ApiPath
import com.m360.mobile.path.data.api.PathApi
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.exceptionOrNull
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.toId
import kotlin.time.Duration

/** Paths as the backend serves them; freshness is not used, each read asks the backend. */
internal class ApiPathRepository(private val api: PathApi) : PathRepository {
    override suspend fun getPath(pathId: Id<Path>, freshness: Duration) = api.getPath(pathId.raw).map { it.toPath() }

    override suspend fun getPaths(pathIds: List<Id<Path>>, freshness: Duration): Either<Map<Id<Path>, Path>, Throwable> {
        val paths = pathIds.associateWith { getPath(it, freshness) }
        paths.values.firstNotNullOfOrNull { it.exceptionOrNull() }?.let { return Failure(it) }
        return Success(paths.mapValues { it.value.getOrThrow() })
    }

    override suspend fun getOptimisticPaths(pathIds: List<Id<Path>>, freshness: Duration) =
        pathIds.mapNotNull { id -> getPath(id, freshness).getOrNull()?.let { id to it } }.toMap()

    override suspend fun getPathTracking(pathId: Id<Path>, userId: Id<User>, freshness: Duration) =
        api.getPathTracking(pathId.raw, userId.raw).map { tracking ->
            PathTracking(
                sessionId = tracking.sessionId,
                progress = tracking.progress,
                stepTrackings = tracking.steps.map {
                    PathTracking.StepTracking(PathTracking.Step(it._id, it.type), it.status, it.progress, it.result, it.accessibility)
                },
            )
        }

    override suspend fun getRequirements(pathId: Id<Path>) = api.getRequirementsAndSteps(pathId.raw)
        .map { api -> api.requirements.orEmpty().map { Path.Step(it.requirement._id, null, Path.Step.Type.valueOf(it.requirement.type.name.replaceFirstChar(Char::uppercase))) } }

    override suspend fun getSessions(pathId: Id<Path>) = api.getSessions(pathId.raw).map { sessions ->
        sessions.map {
            PathSessionWithClassrooms(
                PathSession(it._id.toId(), it.registrationRequest, it.name, Timestamp(it.startDate), it.endDate?.let(::Timestamp), it.remainingSeats),
                it.classrooms.map { classroom -> Classroom(classroom._id.toId(), classroom.name) },
            )
        }
    }

    override suspend fun selfEnroll(sessionId: Id<PathSession>) = api.selfEnroll(sessionId.raw)

    override suspend fun requestEnroll(sessionId: Id<PathSession>) = api.requestEnroll(sessionId.raw)

    private fun ApiPath.toPath() = Path(_id.toId(), authorId.toId(), name, libraryImage, steps.map { Path.Step(it._id, it.name, it.type) })
}
