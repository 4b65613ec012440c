/*
 * Contract for reading a user's workspace, where each result holds the Workspace on success and
 * the Throwable otherwise.
 */
package com.m360.mobile.workspace.core.boundary

import com.m360.mobile.util.Either
import com.m360.mobile.workspace.core.entity.Workspace
import kotlin.time.Duration

interface WorkspaceRepository {
    suspend fun get(userId: String, freshness: Duration): Either<Workspace, Throwable>

    /** The stored workspace whatever its age, or an empty one created for the user. */
    suspend fun getOrCreate(userId: String): Either<Workspace, Throwable>
}
