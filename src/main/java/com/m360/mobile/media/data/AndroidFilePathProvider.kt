/*
 * Puts every course-player path under a "rustici" folder of the app's private files directory.
 */
package com.m360.mobile.media.data

import android.content.Context
import java.io.File

/**
 * Keeps the course player's files in the app's private files folder.
 */
class AndroidFilePathProvider(private val context: Context) : FilePathProvider {
    private val rusticiDir get() = File(context.filesDir, "rustici")

    override fun getPlayerZipFilePath(): String = File(rusticiDir, "player.zip").path

    override fun getPlayerDirectoryPath(): String = File(rusticiDir, "player").path

    override fun getPlayerConfigurationFilePath(): String = File(getPlayerDirectoryPath(), "configuration.js").path

    override fun getCourseZipFilePath(courseId: String): String = File(rusticiDir, "$courseId.zip").path

    /**
     * Course "42" unpacks to rustici/courses/42, while its archive sits at rustici/42.zip.
     */
    override fun getCourseDirectoryPath(courseId: String): String = File(rusticiDir, "courses/$courseId").path

    /**
     * toURI adds a slash for an existing directory; trimming it gives the same string whether or
     * not the folder exists yet.
     */
    override fun getCourseDirectoryUri(courseId: String): String = File(getCourseDirectoryPath(courseId)).toURI().toString().trimEnd('/')
}
