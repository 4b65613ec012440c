package com.m360.android.offline.download.core

import com.m360.mobile.rustici.core.interactor.CourseContentDownloader
import com.m360.mobile.rustici.data.OfflineRusticiRepository
import com.m360.mobile.rustici.data.OnlineRusticiRepository
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.getOrDefault

/** Downloads again each stored Rustici course whose version changed on the platform, and updates its records. */
internal class DownloadCourseContentInteractor(
    private val offlineRusticiRepository: OfflineRusticiRepository,
    private val onlineRusticiRepository: OnlineRusticiRepository,
    private val courseContentDownloader: CourseContentDownloader,
    private val localeRepository: LocaleRepository,
) {
    suspend fun execute() {
        val courses = offlineRusticiRepository.getAllCourses().getOrDefault(emptyList())
        if (courses.isEmpty()) return
        val versions = onlineRusticiRepository
            .getCoursesVersion(courses.map { it.courseId }.distinct(), localeRepository.getCurrentContentLanguage())
            .getOrDefault(emptyList())
        versions.filter { (courseId, version) -> courses.any { it.courseId == courseId && it.version != version } }
            .forEach { (courseId, _) ->
                courseContentDownloader.downloadCourseContentZipFile(courseId.raw)
                    .flatMap { courseContentDownloader.updateExistingCourses(courseId) }
            }
    }
}
