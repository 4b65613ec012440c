/*
 * Decides whether a course counts as available offline for the current account. Both the course's
 * offline record and the account user must load. The course then counts if that user is among its
 * downloaders or it is visible in the company's cached shared-mode content.
 */
package com.m360.mobile.sharedmode.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.offline.core.boundary.OfflineContentRepository
import com.m360.mobile.sharedmode.core.boundary.SharedModeRepository
import com.m360.mobile.sharedmode.core.entity.SharedModeCourse
import com.m360.mobile.util.Either
import com.m360.mobile.util.getOrDefault
import kotlin.time.Duration

class GetIsCourseDownloadedHelper(
    private val accountRepository: AccountRepository,
    private val offlineContentRepository: OfflineContentRepository,
    private val sharedModeRepository: SharedModeRepository,
) {
    suspend fun isDownloaded(courseId: String): Boolean {
        val offlineContent = offlineContentRepository.get(courseId)
        val accountUser = accountRepository.getAccountUser(Duration.INFINITE)
        // A failed offline-record or account lookup makes the whole result false. A failed
        // cached-content lookup only empties the course-id list, so the downloader check alone
        // decides.
        return offlineContent.flatMap { content ->
            accountUser.flatMap { account ->
                val courseIds = sharedModeRepository.getCachedContent(account.companyId.raw).map { content ->
                    content.visibleCourses.map(SharedModeCourse::id)
                }.getOrDefault(emptyList())

                return@flatMap Either.first(
                        content.downloadedBy.contains(account.id) ||
                                courseId in courseIds
                )
            }
        }.getOrDefault(false)
    }
}
