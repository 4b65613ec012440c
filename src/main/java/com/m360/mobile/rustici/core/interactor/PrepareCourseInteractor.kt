/*
 * Prepares a downloaded Rustici course for offline play by unpacking the player and course
 * archives and writing the player's configuration file. execute runs these steps in a fixed order
 * and stops at the first failure, mapping each failure to its own Response. Account and repository
 * lookups return Either values. The work happens only when the current user owns a local copy of
 * the course.
 */
package com.m360.mobile.rustici.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.entity.AccountUser
import com.m360.mobile.media.data.FilePathProvider
import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.rustici.data.FileUnzipper
import com.m360.mobile.rustici.data.FileWriter
import com.m360.mobile.rustici.data.OfflineRusticiRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.getOrDefault

class PrepareCourseInteractor(
  private val accountRepository: AccountRepository,
  private val rusticiRepository: OfflineRusticiRepository,
  private val filePathProvider: FilePathProvider,
  private val fileUnzipper: FileUnzipper,
  private val fileWriter: FileWriter,
) {

  suspend fun execute(request: Request): Response {
    // A course not downloaded by this user, or a failed lookup, counts as nothing to prepare and
    // still reports Success.
    if (!isCourseDownloadedByCurrentUser(request.courseId)) {
      return Response.Success
    }

    // The player is unpacked before the course, and a false from either unzip stops here with its
    // own failure.
    if (!unzipPlayer()) {
      return Response.UnzipPlayerFailed
    }

    if (!unzipCourse(request.courseId)) {
      return Response.UnzipCourseFailed
    }

    // First(false) means the repository held no configuration text, while Second carries the
    // lookup error.
    return when (val either = createConfigurationFile(request.courseId)) {
      is Either.First -> {
        if (either.value) {
          Response.Success
        } else {
          Response.CreatingConfigurationFileFailed
        }
      }
      is Either.Second -> Response.Failure(either.value)
    }
  }

  /**
   * Returns true when any stored copy of the course has the signed-in user's id, and an error at
   * any step yields false.
   */
  private suspend fun isCourseDownloadedByCurrentUser(courseId: Id<RusticiCourse>): Boolean {
    return accountRepository.getAccountUser()
      .map(AccountUser::id)
      .flatMap { userId -> rusticiRepository.getCourses(courseId).map { userId to it } }
      .map { (userId, courses) -> courses.any { course -> course.userId == userId } }
      .getOrDefault(false)
  }

  private fun unzipPlayer(): Boolean {
    val zipFilePath = filePathProvider.getPlayerZipFilePath()
    val directoryPath = filePathProvider.getPlayerDirectoryPath()
    return fileUnzipper.unzip(zipFilePath, directoryPath)
  }

  private fun unzipCourse(courseId: Id<RusticiCourse>): Boolean {
    val zipFilePath = filePathProvider.getCourseZipFilePath(courseId.raw)
    val directoryPath = filePathProvider.getCourseDirectoryPath(courseId.raw)
    return fileUnzipper.unzip(zipFilePath, directoryPath)
  }

  private suspend fun createConfigurationFile(courseId: Id<RusticiCourse>): Either<Boolean, Throwable> {
    return accountRepository.getAccountUser()
      .map(AccountUser::id)
      .flatMap { userId -> rusticiRepository.getCourseConfiguration(userId, courseId) }
      .map { course ->
        val courseDirectoryUri = filePathProvider.getCourseDirectoryUri(courseId.raw)
        val coursePath = "$courseDirectoryUri/course/"
        val configurationFileContent = course?.replace(COURSE_PATH_PLACEHOLDER, coursePath)
        if (configurationFileContent != null) {
          val configurationFileDirectory = filePathProvider.getPlayerConfigurationFilePath()
          fileWriter.write(configurationFileContent, configurationFileDirectory)
        }
        // A null configuration writes nothing and returns false.
        configurationFileContent != null
      }
  }

  data class Request(val courseId: Id<RusticiCourse>)

  sealed class Response {

    object UnzipPlayerFailed : Response()

    object UnzipCourseFailed : Response()

    object CreatingConfigurationFileFailed : Response()

    object Success : Response()

    data class Failure(val exception: Throwable) : Response()
  }

  companion object {
    /**
     * Token in the configuration text that createConfigurationFile replaces with the course path.
     */
    const val COURSE_PATH_PLACEHOLDER = "{rscpRelativePathToCourseFromPlayer}"
  }
}
