/*
 * Waits for the course and path requirement jobs and gathers their results into maps keyed by id.
 * It then fetches the users who authored them and bundles all three maps as the requirement data
 * of a successful detailed-path response. A failed job makes its await throw.
 */
package com.m360.mobile.path.core.interactor

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.util.Id
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class RequirementDataLoader(
    private val requirementCoursesJob: Map<Id<Course>, Deferred<Course>>,
    private val requirementPathsJob: Map<Id<Path>, Deferred<Path>>,
    private val interactor: LoadDetailedPathInteractor,
) {
    suspend operator fun invoke(scope: CoroutineScope): LoadDetailedPathInteractor.Response.Success.RequirementData {
        // Keeps the job map's iteration order and is presized to its count.
        val requirementCoursesMaps = LinkedHashMap<Id<Course>, Course>(requirementCoursesJob.size)
        for ((k, v) in requirementCoursesJob) {
            requirementCoursesMaps[k] = v.await()
        }
        val requirementPathsMaps = LinkedHashMap<Id<Path>, Path>(requirementPathsJob.size)
        for ((k, v) in requirementPathsJob) {
            requirementPathsMaps[k] = v.await()
        }
        val requirementUsersIds =
            requirementCoursesMaps.values.mapNotNull { it.authorId } + requirementPathsMaps.values.map { it.authorId }
        val requirementUsers =
            interactor.getUsersAsync(scope, requirementUsersIds.toSet()).await()
        return LoadDetailedPathInteractor.Response.Success.RequirementData(
            requirementPaths = requirementPathsMaps,
            requirementCourses = requirementCoursesMaps,
            requirementUsers = requirementUsers,
        )
    }
}
