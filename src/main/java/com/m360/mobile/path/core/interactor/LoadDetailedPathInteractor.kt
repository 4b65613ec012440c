/*
 * Assembles a detailed path inside one coroutine scope. The account user, the path, its step
 * courses and its requirements are mandatory, and any of them failing turns the whole load into a
 * Failure. Tracking, sub-paths, classroom slots, attendance sheets, users and downloadable course
 * ids fall back to null or empty. Independent reads start first as async children, so they run
 * while the sequential reads go on, and they are awaited only when the response is assembled.
 */
package com.m360.mobile.path.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.certificate.core.model.CertificateOutline
import com.m360.mobile.classroom.core.boundary.ClassroomRepository
import com.m360.mobile.classroom.core.entity.Classroom
import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.classroom.core.entity.LearnerAttendanceSheet
import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.DetailedPath
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathTracking
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.toId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlin.time.Duration

/** A path with its steps' courses, sub-paths, slots and the sheets of the learner's slots, the learner's tracking and the path's requirements. */
class LoadDetailedPathInteractor(
    internal val pathRepository: PathRepository,
    internal val courseRepository: CourseRepository,
    private val userRepository: UserRepository,
    private val accountRepository: AccountRepository,
    private val classroomRepository: ClassroomRepository,
    private val pathTrackingOfflineUpdater: PathTrackingOfflineUpdater,
    private val localeRepository: LocaleRepository,
) {
    /**
     * cacheValidity is the freshness passed to every repository read that takes one.
     * generatedCertificate is copied into the result unchanged.
     */
    data class Request(
        val pathId: Id<Path>,
        val cacheValidity: Duration,
        val canGenerateCertificate: Boolean,
        val generatedCertificate: CertificateOutline?,
    )

    sealed class Response {
        data class Success(
            val detailedPath: DetailedPath,
            val tracking: PathTracking?,
            val requirementData: RequirementData,
            val downloadableCourseIds: List<Id<Course>>,
        ) : Response() {
            data class RequirementData(
                val requirementPaths: Map<Id<Path>, Path>,
                val requirementCourses: Map<Id<Course>, Course>,
                val requirementUsers: Map<Id<User>, User>,
            )
        }

        data class Failure(val error: M360Error) : Response()
    }

    suspend fun load(request: Request): Response = try {
        // coroutineScope waits for every async child, so a child that throws cancels its siblings
        // and the exception reaches the catch below.
        coroutineScope { loadIn(this, request) }
    } catch (e: Throwable) {
        Response.Failure(e.toM360Error())
    }

    private suspend fun loadIn(scope: CoroutineScope, request: Request): Response.Success {
        val accountUser = accountRepository.getAccountUser().getOrThrow()
        val path = PathFetch(this, request.pathId, request.cacheValidity)().getOrThrow()
        // Tracking may be absent. When present, it goes through the offline updater without a
        // mandatory replay before anything else uses it.
        val tracking = PathTrackingFetch(this, request.pathId, accountUser, request.cacheValidity)().getOrNull()
            ?.let { pathTrackingOfflineUpdater.update(it, mandatoryReplay = false) }
        // Gives the ids of the steps of one type in path order; steps Course c1, Path p1, Course
        // c2 give c1 and c2 for Course.
        val stepIds = { type: Path.Step.Type -> path.steps.filter { it.type == type }.map { it.id } }
        // Starts one async read for each step course now and awaits it later. A course that cannot
        // be read fails the whole load.
        val courses = stepIds(Path.Step.Type.Course).map { id -> scope.async { id to courseRepository.getCourse(id.toId(), request.cacheValidity).getOrThrow() } }
        val subPaths = scope.async { pathRepository.getOptimisticPaths(stepIds(Path.Step.Type.Path).map { it.toId() }, request.cacheValidity) }
        // Slots are read one classroom at a time and only when there is a tracking, because its
        // session id scopes the read. Without a tracking, or on error, a classroom maps to an
        // empty list.
        val slots = stepIds(Path.Step.Type.Classroom).associateWith { classroomId ->
            tracking?.let { classroomRepository.getClassroomSlots(it.sessionId, classroomId, request.cacheValidity).getOrNull() }.orEmpty()
        }
        // Only the first slot whose status is anything but NotRegistered counts, and its sheets
        // get that slot's id. Classrooms without such a slot are left out of the map.
        val sheets = slots.mapNotNull { (classroomId, classroomSlots) ->
            val slot = classroomSlots.find { it.status != ClassroomSlot.Status.NotRegistered } ?: return@mapNotNull null
            classroomId.toId<Classroom>() to classroomRepository.getAttendanceSheets(slot.id.raw).getOrNull().orEmpty().map { LearnerAttendanceSheet(it.id, it.name, slot.id) }
        }.toMap()
        // Requirement courses and paths are fetched as async children and handed over, still
        // pending, to the requirement loader along with this interactor.
        val requirements = pathRepository.getRequirements(request.pathId).getOrThrow()
        val requirementData = RequirementDataLoader(
            requirements.filter { it.type == Path.Step.Type.Course }
                .associate { step -> step.id.toId<Course>() to scope.async { courseRepository.getCourse(step.id.toId(), request.cacheValidity).getOrThrow() } },
            requirements.filter { it.type == Path.Step.Type.Path }
                .associate { step -> step.id.toId<Path>() to scope.async { pathRepository.getPath(step.id.toId(), request.cacheValidity).getOrThrow() } },
            this,
        )(scope)
        // A failed course read surfaces here, when it is awaited.
        val courseMap = courses.associate { it.await() }
        // The set merges the path author with the course authors, so an author shared by several
        // courses is requested only once.
        val users = getUsersAsync(scope, setOf(path.authorId) + courseMap.values.mapNotNull { it.authorId }).await()
        // Resolved for the loaded course ids in the current content language. A failure only
        // leaves the downloadable list empty.
        val downloadable = DownloadableCourseIdsResolver(courseMap.values.map { it.id }, this, localeRepository.getCurrentContentLanguage())(scope)
        return Response.Success(
            detailedPath = DetailedPath(
                companyId = accountUser.companyId,
                path = path,
                courses = courseMap,
                subPaths = subPaths.await(),
                classroomSlots = slots,
                attendanceSheets = sheets,
                users = users,
                certificate = request.generatedCertificate,
                certification = null,
            ),
            tracking = tracking,
            requirementData = requirementData,
            downloadableCourseIds = downloadable.getOrNull().orEmpty(),
        )
    }

    /** The users that could be read, leaving out those that failed. */
    internal fun getUsersAsync(scope: CoroutineScope, ids: Set<Id<User>>): Deferred<Map<Id<User>, User>> = scope.async {
        // Each user's read has its own result, and failed reads are dropped instead of failing the
        // whole map.
        userRepository.getUsers(ids).mapNotNull { (id, user) -> user.getOrNull()?.let { id to it } }.toMap()
    }
}
