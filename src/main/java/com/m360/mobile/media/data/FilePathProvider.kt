/*
 * Contract for the device paths of the course player and its courses; the platform implementation
 * is passed to mediaCommonModule.
 */
package com.m360.mobile.media.data

/**
 * Where the files of the offline course player live on the device.
 */
interface FilePathProvider {
    fun getPlayerZipFilePath(): String

    fun getPlayerDirectoryPath(): String

    fun getPlayerConfigurationFilePath(): String

    fun getCourseZipFilePath(courseId: String): String

    fun getCourseDirectoryPath(courseId: String): String

    fun getCourseDirectoryUri(courseId: String): String
}
