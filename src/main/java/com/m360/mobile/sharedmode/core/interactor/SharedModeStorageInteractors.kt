/*
 * Keeps shared-device storage in line with shared mode content: syncing downloads the offered
 * courses that are not stored, and cleaning deletes stored ones that are no longer offered. Both
 * read OfflineContentRepository and act through DownloadCenter.
 */
package com.m360.mobile.sharedmode.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.offline.core.boundary.OfflineContentRepository
import com.m360.mobile.sharedmode.core.boundary.SharedModeRepository
import com.m360.mobile.sharedmode.util.DownloadCenter
import com.m360.mobile.util.Either
import com.m360.mobile.util.Success
import com.m360.mobile.util.getOrDefault
import kotlin.time.Duration

/** Downloads the company's shared-mode courses that are not on the device yet; nothing while shared mode is off. */
class SyncSharedModeContentInteractor(
    private val accountRepository: AccountRepository,
    private val sharedModeRepository: SharedModeRepository,
    private val offlineContentRepository: OfflineContentRepository,
    private val downloadCenter: DownloadCenter,
) {
    suspend fun execute(): Either<Unit, Throwable> {
        // Off means success with nothing done, not a failure.
        if (!sharedModeRepository.isSharedModeActivated()) return Success(Unit)
        // Fetches content with zero freshness, then the stored course ids; any failed step ends
        // the chain as that Failure. With a and b offered and a stored, only b is downloaded.
        return accountRepository.getAccountUser()
            .flatMap { user -> sharedModeRepository.getContent(user.companyId.raw, Duration.ZERO) }
            .flatMap { content -> offlineContentRepository.getAll().map { stored -> content to stored.map { it.courseId } } }
            .map { (content, stored) ->
                content.visibleCourses.filter { it.id !in stored }.forEach { downloadCenter.downloadCourse(it.id) }
            }
    }
}

/** Deletes the courses downloaded for shared mode alone that it no longer offers (all of them once it is off). */
class CleanStorageInteractor(
    private val sharedModeRepository: SharedModeRepository,
    private val offlineContentRepository: OfflineContentRepository,
    private val downloadCenter: DownloadCenter,
) {
    suspend fun execute(): Either<Unit, Throwable> {
        // A failed cache read counts as nothing offered, so then every stored course with an empty
        // downloadedBy is deleted.
        val offered = sharedModeRepository.getAllCachedContents().map { all -> all.flatMap { it.visibleCourses }.map { it.id } }.getOrDefault(emptyList())
        // Courses with a non-empty downloadedBy are never deleted here.
        return offlineContentRepository.getAll().map { stored ->
            stored.filter { it.downloadedBy.isEmpty() && it.courseId !in offered }.forEach { downloadCenter.deleteCourse(it.courseId) }
        }
    }
}
