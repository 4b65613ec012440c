/*
 * Finds which courses in a list can be downloaded for offline use. One availability check per
 * course runs concurrently in the caller's scope, and the results are folded into a single Either.
 * Only the ids whose check answered true are kept.
 */
package com.m360.mobile.path.core.interactor

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.combine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class DownloadableCourseIdsResolver(
    private val coursesIds: List<Id<Course>>,
    private val interactor: LoadDetailedPathInteractor,
    private val language: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): Either<List<Id<Course>>, Throwable> {
        // awaitAll rethrows if any check throws, so one crashing check aborts the whole resolve
        // instead of producing an Either failure.
        val downloadabilityCheckDeferred = coursesIds.map { courseId ->
            scope.async {
                CheckCourseOfflineAvailability(interactor, courseId, language)()
            }
        }.awaitAll()

        return downloadabilityCheckDeferred.combine().map { results ->
            results.mapNotNull { (courseId, isDownloadable) ->
                if (isDownloadable) {
                    courseId
                } else {
                    null
                }
            }
        }
    }
}
