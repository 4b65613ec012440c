/*
 * Removes a course from the device for the signed-in learner. It then rewrites the course's
 * offline record so the other learners who downloaded it keep their entry. Returns true only when
 * the record was removed and every other learner was added back.
 */
package com.m360.android.offline.sync.core.interactor

import com.m360.android.offline.sync.core.interactor.util.RusticiCourseContentDeleter
import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.offline.core.boundary.OfflineContentRepository
import com.m360.mobile.util.getOrDefault
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.isSuccess
import com.m360.mobile.util.toId
import kotlin.time.Duration

/**
 * Takes a course off the device for the signed-in learner: their unfinished offline attempts, their
 * Rustici copy, and the course itself once nobody else has it.
 */
class DeleteOfflineCourseInteractor(
    private val offlineContentRepository: OfflineContentRepository,
    private val accountRepository: AccountRepository,
    private val attemptRepository: AttemptRepository,
    private val courseRepository: CourseRepository,
    private val rusticiCourseContentDeleter: RusticiCourseContentDeleter,
) {
    suspend operator fun invoke(courseId: String): Boolean {
        // A course missing from the cache counts as not SCORM, so no Rustici content is deleted
        // for it.
        if (courseRepository.getCachedCourse(courseId.toId()).map { it.isScorm }.getOrDefault(false)) {
            rusticiCourseContentDeleter.deleteCourseContent(courseId)
        }
        attemptRepository.removeUnfinishedOfflineAttempts(courseId)
        // With no readable user the id is null, nobody is filtered out, and everyone listed is
        // added back.
        val userId = accountRepository.getAccountUser(Duration.INFINITE).map { it.id }.getOrNull()
        val others = offlineContentRepository.get(courseId).map { it.downloadedBy.filter { id -> id != userId } }.getOrDefault(emptyList())
        // Example: downloadedBy [a, b, c] for user b removes the record and adds a, then c. all
        // stops at the first failed add, and a failed remove adds nobody.
        return offlineContentRepository.remove(courseId).isSuccess() && others.all { offlineContentRepository.add(courseId, it).isSuccess() }
    }
}

/** An element's own files stay until their course goes: nothing is deleted element by element yet. */
class DeleteOfflineElementInteractor
