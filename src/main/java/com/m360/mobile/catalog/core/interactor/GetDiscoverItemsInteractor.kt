/*
 * Gathers what a list of catalog trainings needs for display: the paths and courses they point to,
 * those items' authors, and each training's progress. load fetches paths and courses concurrently,
 * then authors from the fetched items, then progresses, and builds Response.Success only when
 * every step succeeds; the first failing Either stops the chain. The freshness value picks the
 * data source: infinite freshness reads courses from the cache, adding shared mode courses.
 * Callers build a Request through its companion invoke.
 */
package com.m360.mobile.catalog.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attempt.core.interactor.GetCourseProgress
import com.m360.mobile.catalog.core.entity.CatalogTraining
import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.interactor.GetPathProgress
import com.m360.mobile.sharedmode.core.boundary.SharedModeRepository
import com.m360.mobile.sharedmode.core.entity.getOrEmpty
import com.m360.mobile.training.core.entity.Progress
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.asEither
import com.m360.mobile.util.asyncFlatCombine
import com.m360.mobile.util.combine
import com.m360.mobile.util.getRaws
import com.m360.mobile.util.toId
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.extensions.containsAnyOf
import kotlin.time.Duration
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class GetDiscoverItemsInteractor(
    private val pathRepository: PathRepository,
    private val courseRepository: CourseRepository,
    private val userRepository: UserRepository,
    private val sharedModeRepository: SharedModeRepository,
    private val accountRepository: AccountRepository,
    private val getCourseProgress: GetCourseProgress,
    private val getPathProgress: GetPathProgress,
) {
    /**
     * Keeps only path entries and re-wraps each raw id as a typed path id, preserving input order
     * and duplicates; courseIds below does the same for courses.
     */
    private fun List<CatalogTraining>.pathIds() = filter { it.type == CatalogTraining.Type.PATH } .map { Id<Path>(it.id.raw) }
    private fun List<CatalogTraining>.courseIds() = filter { it.type == CatalogTraining.Type.COURSE } .map { Id<Course>(it.id.raw) }

    sealed class Response {
        data class Success(
            val trainings: List<CatalogTraining>,
            val courses: Map<Id<Course>, Course>,
            val paths: Map<Id<Path>, Path>,
            val authors: Map<Id<User>, User>,
            val progresses: Map<Id<*>, Progress>,
        ) : Response()

        data class Failure(val error: M360Error) : Response()
    }

    /**
     * Authors need the fetched paths and courses, so they load after them; progresses load after
     * authors. Trainings without progress are dropped and the rest keyed by training id, e.g.
     * course A with progress and path B without gives {A: progress}.
     */
    suspend fun load(request: Request): Either<Response, Throwable> = with(request) {
        asyncFlatCombine(
            { getPaths(freshness, trainings.pathIds()) },
            { getCourses(freshness, trainings.courseIds()) },
        ) { paths, courses ->
            getAuthors(freshness, paths, courses)
                .flatMap { authors ->
                    getProgresses(freshness, trainings)
                        .flatMap { progresses ->
                            Response.Success(
                                trainings = trainings,
                                paths = paths,
                                courses = courses,
                                authors = authors,
                                progresses = progresses.mapNotNull { (training, progress) ->
                                    progress?.let { training.id to it }
                                }.toMap()
                            ).asEither()
                        }
                }
        }
    }

    private suspend fun getPaths(
        freshness: Duration,
        pathIds: List<Id<Path>>,
    ): Either<Map<Id<Path>, Path>, Throwable> = pathRepository.getPaths(
        pathIds = pathIds,
        freshness = freshness,
    )

    private suspend fun getProgresses(
        freshness: Duration,
        trainings: List<CatalogTraining>,
    ): Either<Map<CatalogTraining, Progress?>, Throwable> =
        coroutineScope {
            // Course and path progress load concurrently inside coroutineScope, so both must
            // finish before the method returns.
            val courseProgressesDeferred = async {
               getCourseProgress(
                   trainings.courseIds()
               )
            }
            // The refresh flag is true only when freshness is Duration.INFINITE.
            val pathProgressesDeferred = async {
                getPathProgress(
                    trainings.pathIds(),
                    refresh = freshness == Duration.INFINITE
                )
            }
            val courseProgressResponse = courseProgressesDeferred.await()
            val pathProgressResponse = pathProgressesDeferred.await()

            // The course result is unwrapped first, so if both calls fail, the course error is the
            // one returned. Equal trainings collapse into one map key, and a training with no
            // matching progress maps to null.
            courseProgressResponse.flatMap { courseProgresses ->
                pathProgressResponse.flatMap { pathProgresses ->
                    trainings.associateWith { training ->
                        when(training.type) {
                            CatalogTraining.Type.COURSE -> courseProgresses[training.id.toId()]
                            CatalogTraining.Type.PATH -> pathProgresses[training.id.toId()]
                        }
                    }.asEither()
                }
            }
        }

    /**
     * Path author ids are taken as they are, while null course author ids are skipped; toSet
     * removes duplicates so each user is requested once, and combine folds the per-user results
     * into one Either.
     */
    private suspend fun getAuthors(
        freshness: Duration,
        paths: Map<Id<Path>, Path>,
        courses: Map<Id<Course>, Course>,
    ): Either<Map<Id<User>, User>, Throwable> = (
            paths.values.map { it.authorId } +
            courses.values.mapNotNull { it.authorId }
        ).toSet()
            .let { usersIds ->
                userRepository.getUsers(usersIds, freshness)
            }.combine()

    // With infinite freshness, courses come from the cache, together with the shared mode courses visible to the user's groups.
    private suspend fun getCourses(
        freshness: Duration,
        coursesIds: List<Id<Course>>,
    ): Either<Map<Id<Course>, Course>, Throwable> =
        if (freshness.isInfinite())
            /**
             * The account user is read with infinite freshness, and its company id and group ids
             * choose which shared mode courses to add.
             */
            accountRepository.getAccountUser(Duration.INFINITE)
                .flatMap { user ->
                    getOfflineCourses(
                        coursesIds = coursesIds,
                        companyId = user.companyId.raw,
                        groups = user.groupIds.getRaws()
                    )
                }
        else
            courseRepository.getCourses(coursesIds, freshness = freshness)

    /**
     * Requested ids and shared mode ids are deduplicated so each course is read from the cache
     * once, e.g. requested [c1] plus shared [c1, c2] reads c1 and c2. The map can therefore hold
     * courses that no training refers to.
     */
    private suspend fun getOfflineCourses(
        coursesIds: List<Id<Course>>,
        companyId: String,
        groups: List<String>,
    ): Either<Map<Id<Course>, Course>, Throwable> =
        (coursesIds + getSharedModeVisibleCourses(companyId, groups))
            .distinct()
            .map { id ->
                courseRepository.getCachedCourse(id)
            }.combine()
            .mapSuccess { courses ->
                courses.associateBy { it.id }
            }


    /**
     * When no shared mode content is cached, getOrEmpty yields empty content and no ids are added.
     * A course is kept when its catalog groups contain at least one of the user's groups, so an
     * empty groups list keeps none.
     */
    private fun getSharedModeVisibleCourses(companyId: String, groups: List<String>): List<Id<Course>> =
        sharedModeRepository.getCachedContent(companyId)
            .getOrEmpty()
            .visibleCourses
            .filter { course ->
                course.catalogGroups.containsAnyOf(groups)
            }.map {
                it.id.toId()
            }

    /**
     * The constructor is private, so a Request is built only through the companion invoke.
     */
    data class Request private constructor(
        val trainings: List<CatalogTraining>,
        val freshness: Duration,
    ) {
        companion object {
            /**
             * The refreshThreshold argument becomes the freshness used for every repository call
             * in load.
             */
            operator fun invoke(trainings: List<CatalogTraining>, refreshThreshold: Duration) = Request(trainings, refreshThreshold)
        }
    }
}
