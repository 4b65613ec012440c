/*
 * Each step can end the run early. No account user, no stored courses for that user, or no version
 * answer all end it with nothing downloaded, since repository failures become null or empty lists.
 */
package com.m360.android.offline.download.core

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.rustici.core.interactor.CourseContentDownloader
import com.m360.mobile.rustici.data.OfflineRusticiRepository
import com.m360.mobile.rustici.data.OnlineRusticiRepository
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.getOrDefault
import com.m360.mobile.util.getOrNull

/** Downloads again each of the user's stored Rustici courses whose version changed on the platform, and updates its records. */
internal class DownloadCourseContentInteractor(
    private val offlineRusticiRepository: OfflineRusticiRepository,
    private val onlineRusticiRepository: OnlineRusticiRepository,
    private val courseContentDownloader: CourseContentDownloader,
    private val localeRepository: LocaleRepository,
    private val accountRepository: AccountRepository,
) {
    suspend fun execute() {
        val userId = accountRepository.getAccountUser().getOrNull()?.id ?: return
        val courses = offlineRusticiRepository.getAllCourses().getOrDefault(emptyList()).filter { it.userId == userId }
        if (courses.isEmpty()) return
        // distinct makes a course stored in several records be asked for only once.
        val versions = onlineRusticiRepository
            .getCoursesVersion(courses.map { it.courseId }.distinct(), localeRepository.getCurrentContentLanguage())
            .getOrDefault(emptyList())
        // For example, with A stored at version 1 and B at 2, and the platform reporting A at 2
        // and B at 2, only A is fetched. Its records are updated only after the zip download
        // succeeds, through flatMap.
        versions.filter { (courseId, version) -> courses.any { it.courseId == courseId && it.version != version } }
            .forEach { (courseId, _) ->
                courseContentDownloader.downloadCourseContentZipFile(courseId.raw)
                    .flatMap { courseContentDownloader.updateExistingCourses(courseId) }
            }
    }
}
