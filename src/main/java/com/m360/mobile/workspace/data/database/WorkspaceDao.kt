/*
 * Defines suspend storage operations for workspaces looked up by user id, each returning an Either
 * with a Throwable.
 */
package com.m360.mobile.workspace.data.database

import com.m360.mobile.util.Either
import com.m360.mobile.workspace.core.entity.Workspace

internal interface WorkspaceDao {
    suspend fun get(userId: String): Either<Workspace?, Throwable>
    suspend fun store(workspace: Workspace): Either<Unit, Throwable>
    /**
     * Unlike get, the workspace type here is non-nullable.
     */
    suspend fun getOrCreate(userId: String): Either<Workspace, Throwable>
}
