/*
 * Turns stats, path trackings and users into the dashboard's Training and Managee rows, with
 * helpers for the image and the ending-soon flag.
 */
package com.m360.mobile.managerdashboard.core.interactor

import com.m360.mobile.managerdashboard.core.entity.Managee
import com.m360.mobile.managerdashboard.core.entity.PathTrainingStats
import com.m360.mobile.managerdashboard.core.entity.Training
import com.m360.mobile.managerdashboard.core.entity.TrainingStats
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathTracking
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days

/** A path is ending soon when a learner's end date on it falls within the coming week. */
internal fun getTrainingsEndingSoon(stats: TrainingStats): Map<Id<Path>, Boolean> {
    val now = Timestamp.now()
    // Trainings of every learner are grouped by id, and a path is flagged when any one end date
    // falls between now and seven days ahead. With end dates 3 days past and 5 days ahead the flag
    // is true; with only 8 days ahead it is false.
    return stats.usersStats.flatMap { it.trainings }.groupBy { Id<Path>(it.id) }
        .mapValues { (_, trainings) -> trainings.any { it.endDate != null && it.endDate >= now && it.endDate - now <= 7.days } }
}

/**
 * A path missing from the map, or one without a library image, falls back to the plain path image.
 */
internal fun Map<Id<Path>, Path>.findImage(id: Id<Path>): Training.TrainingImage =
    get(id)?.libraryImage?.let { Training.TrainingImage.PathLibrary(it) } ?: Training.TrainingImage.Path

internal fun TrainingStats.TrainingStat.toTraining(image: Training.TrainingImage, isEndingSoon: Boolean) =
    Training(id = id, name = name, image = image, isEndingSoon = isEndingSoon)

internal fun TrainingStats.UserStats.UserTraining.toTraining(name: String, image: Training.TrainingImage, status: PathTrainingStats.DetailedStatus.Type?) =
    Training(id = id, name = name, image = image, status = status, endDate = endDate)

internal fun PathTracking.StepTracking.toTraining(
    name: String,
    image: Training.TrainingImage,
    status: PathTrainingStats.DetailedStatus.Type? = null,
    duration: Duration? = null,
    endDate: Timestamp? = null,
) = Training(id = step.id, name = name, image = image, status = status, duration = duration, endDate = endDate)

internal fun TrainingStats.UserStats.toManagee() = Managee(id, name)

/**
 * A user with a null name becomes a managee with an empty name.
 */
internal fun User.toManagee() = Managee(id.raw, name.orEmpty())
