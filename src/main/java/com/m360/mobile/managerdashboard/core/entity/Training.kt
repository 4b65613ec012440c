/*
 * Describes one training row on a dashboard. The optional fields keep their defaults for lists
 * that lack them, and the image type picks how the row is illustrated: from a library id, a
 * classroom date or a plain kind.
 */
package com.m360.mobile.managerdashboard.core.entity

import com.m360.mobile.util.Timestamp
import kotlin.time.Duration

/**
 * A training as a dashboard lists it.
 */
data class Training(
    val id: String,
    val name: String,
    val image: TrainingImage,
    val status: PathTrainingStats.DetailedStatus.Type? = null,
    val duration: Duration? = null,
    val endDate: Timestamp? = null,
    val isEndingSoon: Boolean = false,
) {
    sealed class TrainingImage {
        /** One of the library's path illustrations. */
        data class PathLibrary(val id: String) : TrainingImage()

        /** A classroom, shown by the date of its first slot when it has one. */
        data class Classroom(val date: Timestamp?) : TrainingImage()

        data object Path : TrainingImage()

        data object Course : TrainingImage()

        data object Assessment : TrainingImage()
    }
}
