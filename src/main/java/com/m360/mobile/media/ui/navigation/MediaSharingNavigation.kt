package com.m360.mobile.media.ui.navigation

/** Shares the media file at this path on the device. */
data class MediaSharingNavigation(val filePath: String)
