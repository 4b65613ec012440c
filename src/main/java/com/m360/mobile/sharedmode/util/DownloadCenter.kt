/*
 * Lets shared mode save a course on the device or remove it, each call suspending until done and
 * reporting success as a Boolean.
 */
package com.m360.mobile.sharedmode.util

/** Downloads and deletes courses on the device, for the platform to do in its own way. */
interface DownloadCenter {
    /** Downloads the course for shared mode; false when it could not. */
    suspend fun downloadCourse(courseId: String): Boolean

    suspend fun deleteCourse(courseId: String): Boolean
}
