/*
 * Reads the video's duration with the platform MediaMetadataRetriever and compares it with fixed
 * bounds in milliseconds.
 */
package com.m360.mobile.player.courseplayer.core.interactor

import android.media.MediaMetadataRetriever

/** Checks a recorded or picked video's length; a length that can't be read is let through. */
class ValidateVideoInteractor {
    fun execute(filePath: String): Result {
        // A file that can't be opened, or a missing or non-numeric duration, gives null, and the
        // video passes as Valid.
        val durationMs = runCatching {
            MediaMetadataRetriever().run {
                setDataSource(filePath)
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull().also { release() }
            }
        }.getOrNull() ?: return Result.Valid
        // Both bounds are inclusive: 10_000 ms and 180_000 ms are Valid, while 9_999 ms is
        // TooShort.
        return when {
            durationMs < MIN_DURATION_MS -> Result.TooShort
            durationMs > MAX_DURATION_MS -> Result.TooLong
            else -> Result.Valid
        }
    }

    enum class Result { Valid, TooShort, TooLong }

    private companion object {
        const val MIN_DURATION_MS = 10_000L
        const val MAX_DURATION_MS = 180_000L
    }
}
