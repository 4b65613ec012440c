/*
 * Keeps offline Rustici data: the player version is stored as a string in Settings, while courses
 * go through the DAO. Saving a configuration reads the course for that course and user, copies it
 * with the new configuration and runtime XML, then saves it, so a failed read skips the save.
 */
package com.m360.mobile.rustici.data

import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.rustici.data.database.RusticiCourseDao
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.settings.Settings

class OfflineRusticiRepository(
    private val rusticiCourseDao: RusticiCourseDao,
    private val settings: Settings,
) {
    /**
     * This read is always returned as Success, and its value may be null.
     */
    suspend fun getPlayerVersion(): Either<String?, Throwable> =
        Success(settings.readString(PLAYER_VERSION))

    fun savePlayerVersion(version: String): Either<Unit, Throwable> {
        settings.write(PLAYER_VERSION, version)
        return Success(Unit)
    }

    suspend fun getAllCourses() = rusticiCourseDao.getAllCourses()

    suspend fun getCourses(courseId: Id<RusticiCourse>) = rusticiCourseDao.getCourses(courseId)

    /**
     * The lookup is keyed by both course and user, and only the configuration string is returned.
     */
    suspend fun getCourseConfiguration(userId: Id<User>, courseId: Id<RusticiCourse>) =
        rusticiCourseDao.getCourse(courseId, userId).map { it.configuration }

    suspend fun saveCourse(course: RusticiCourse) = rusticiCourseDao.saveCourse(course)

    suspend fun saveCourseConfiguration(
        userId: Id<User>,
        courseId: Id<RusticiCourse>,
        configuration: String,
        runtimeXml: String?,
    ) = rusticiCourseDao.getCourse(courseId, userId)
        .map { it.copy(configuration = configuration, runtimeXml = runtimeXml) }
        .flatMap { rusticiCourseDao.saveCourse(it) }

    suspend fun deleteCourse(courseId: Id<RusticiCourse>, userId: Id<User>) =
        rusticiCourseDao.deleteCourse(courseId, userId)

    companion object {
        // Both the read and the write of the player version use this key.
        const val PLAYER_VERSION = "player_version"
    }
}
