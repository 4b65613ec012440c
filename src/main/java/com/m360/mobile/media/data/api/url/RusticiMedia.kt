/*
 * Builds course-player archive urls from apiUrl; the course archive url also carries the language
 * as lang.
 */
package com.m360.mobile.media.data.api.url

object RusticiMedia {
    fun getPlayerZipFile(apiUrl: String): String = "$apiUrl/rustici/player/zip"

    fun getCourseZipFile(apiUrl: String, courseId: String, lang: String): String =
        "$apiUrl/rustici/courses/$courseId/zip?lang=$lang"
}
