/*
 * Serves a user's workspace from the DAO when its sync time is fresh enough, and otherwise
 * requests started trainings and assigned paths from the API at the same time and builds a new
 * Workspace stamped with the current time. Any successful result, cached or fetched, is then
 * written back through dao.store.
 */
package com.m360.mobile.workspace.data

import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId
import com.m360.mobile.workspace.core.boundary.WorkspaceRepository
import com.m360.mobile.workspace.core.entity.Workspace
import com.m360.mobile.workspace.data.api.ApiTrainingId
import com.m360.mobile.workspace.data.api.WorkspaceApi
import com.m360.mobile.workspace.data.database.WorkspaceDao
import kotlin.time.Duration
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal class CachedWorkspaceRepository(private val dao: WorkspaceDao, private val api: WorkspaceApi) : WorkspaceRepository {

    override suspend fun get(userId: String, freshness: Duration): Either<Workspace, Throwable> =
        when (val cached = dao.get(userId).takeIfFreshEnough(freshness)) {
            is Either.First -> Success(cached.value)
            is Either.Second -> coroutineScope {
                val trainings = async { api.getWorkspaceStarted().map { it.map(ApiTrainingId::toEntity).toSet() } }
                val paths = async { api.getWorkspaceAssigned().map { ids -> ids.map { it.toId<Path>() }.toSet() } }

                // Both requests are awaited before their results are combined
                val trainingsResult = trainings.await()
                val pathsResult = paths.await()
                // If the trainings request failed, that failure is returned and the paths result
                // is ignored. Otherwise a paths failure is returned, so a Workspace is built only
                // when both succeed.
                trainingsResult
                    .flatMap { trainings -> pathsResult.map { paths -> Workspace(userId, paths, trainings, Timestamp.now()) } }
            }
        }.onFirst { dao.store(it) }

    /**
     * With infinite freshness, any stored workspace is accepted. If none exists, get still calls
     * the API, and dao.getOrCreate runs only when that also fails.
     */
    override suspend fun getOrCreate(userId: String): Either<Workspace, Throwable> =
        when (val existing = get(userId, freshness = Duration.INFINITE)) {
            is Either.First -> Success(existing.value)
            is Either.Second -> dao.getOrCreate(userId)
        }

    /**
     * A missing (null) or stale workspace becomes a NoSuchElementException failure, and a DAO
     * failure passes through unchanged. Either one sends get down the API branch.
     */
    private fun Either<Workspace?, Throwable>.takeIfFreshEnough(freshness: Duration): Either<Workspace, Throwable> =
        flatMap { workspace ->
            try {
                Success(
                    workspace?.takeIf { it.syncedAt.isFreshEnough(freshness) }
                        ?: throw NoSuchElementException("Workspace is not fresh enough")
                )
            } catch (e: Throwable) {
                Failure(e)
            }
        }

}
