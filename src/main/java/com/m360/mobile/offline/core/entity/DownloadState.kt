/*
 * Download status of offline content, with two separate failure states.
 */
package com.m360.mobile.offline.core.entity

enum class DownloadState {
    UNKNOWN,
    DOWNLOADABLE,
    DOWNLOADING,
    DOWNLOADED,
    ERROR_PATH_REGISTRATION_REQUIRED,
    ERROR_WHILE_DOWNLOADING,
}
