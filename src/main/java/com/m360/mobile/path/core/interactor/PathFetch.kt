/*
 * Loads a path by id from the path repository, passing the freshness duration through and
 * returning the repository's Either of path or error unchanged.
 */
package com.m360.mobile.path.core.interactor

import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

internal class PathFetch(
    private val interactor: LoadDetailedPathInteractor,
    private val pathId: Id<Path>,
    private val freshness: Duration,
) {
    suspend operator fun invoke(): Either<Path, Throwable> {
        return interactor
            .pathRepository.getPath(pathId, freshness)
    }
}
