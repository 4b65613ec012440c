/*
 * Converts between the manager dashboard domain types and the stats API types used by the
 * repository. Subordinate and path-stats responses become domain models, and enrollment filters
 * become the nested query object. The private enum mappings translate each API constant to the
 * domain constant of the same name, one to one.
 */
package com.m360.mobile.managerdashboard.data

import com.m360.mobile.managerdashboard.core.entity.EnrollmentFilters
import com.m360.mobile.managerdashboard.core.entity.PathTrainingStats
import com.m360.mobile.managerdashboard.core.entity.Subordinates
import com.m360.mobile.managerdashboard.data.api.ApiEnrollmentDate
import com.m360.mobile.managerdashboard.data.api.ApiPathTrainingStats
import com.m360.mobile.managerdashboard.data.api.ApiPathTrainingStatsQuery
import com.m360.mobile.managerdashboard.data.api.ApiSubordinates
import com.m360.mobile.managerdashboard.data.api.toApi
import com.m360.mobile.util.toId

/**
 * The manager id and every subordinate id string become typed ids, in the same order. An empty
 * list stays empty.
 */
internal fun ApiSubordinates.toModel() =
    Subordinates(_id.toId(), subordinateIds.map(String::toId))

/**
 * Dates become ISO-8601 text via Instant.toString, the same format getTrainingStats uses for its
 * range.
 */
internal fun EnrollmentFilters.toApi() = ApiPathTrainingStatsQuery.EnrollmentFilters(
    ApiEnrollmentDate(startDate.toString(), endDate.toString()),
    enrollmentType.toApi()
)

/**
 * Scalar fields are copied unchanged. A null result stays null, while detailedStatus and status
 * are always mapped.
 */
internal fun ApiPathTrainingStats.toModel() = PathTrainingStats(
    learnerId = learnerId,
    progress = progress,
    score = score,
    timeSpent = timeSpent,
    detailedStatus = detailedStatus.toModel(),
    result = result?.toModel(),
    status = status.toModel()
)

/**
 * This when has no else branch, so a new API constant stops compilation here until it is given a
 * domain mapping.
 */
private fun ApiPathTrainingStats.Result.toModel() = when (this) {
    ApiPathTrainingStats.Result.awaitingCorrection -> PathTrainingStats.Result.AwaitingCorrection
    ApiPathTrainingStats.Result.retake -> PathTrainingStats.Result.Retake
    ApiPathTrainingStats.Result.successful -> PathTrainingStats.Result.Successful
    ApiPathTrainingStats.Result.unsuccessful -> PathTrainingStats.Result.Unsuccessful
}

private fun ApiPathTrainingStats.DetailedStatus.toModel() =
    PathTrainingStats.DetailedStatus(type.toModel())

/**
 * Each of the ten branches maps an API type to the domain type of the same name. As above, with no
 * else branch, any new API type must be added here before the code compiles.
 */
private fun ApiPathTrainingStats.DetailedStatus.Type.toModel() = when (this) {
    ApiPathTrainingStats.DetailedStatus.Type.late -> PathTrainingStats.DetailedStatus.Type.Late
    ApiPathTrainingStats.DetailedStatus.Type.notEnrolled -> PathTrainingStats.DetailedStatus.Type.NotEnrolled
    ApiPathTrainingStats.DetailedStatus.Type.notYetStarted -> PathTrainingStats.DetailedStatus.Type.NotYetStarted
    ApiPathTrainingStats.DetailedStatus.Type.onTime -> PathTrainingStats.DetailedStatus.Type.OnTime
    ApiPathTrainingStats.DetailedStatus.Type.awaitingCorrection -> PathTrainingStats.DetailedStatus.Type.AwaitingCorrection
    ApiPathTrainingStats.DetailedStatus.Type.sessionNotOpened -> PathTrainingStats.DetailedStatus.Type.SessionNotOpened
    ApiPathTrainingStats.DetailedStatus.Type.unsuccessful -> PathTrainingStats.DetailedStatus.Type.Unsuccessful
    ApiPathTrainingStats.DetailedStatus.Type.successful -> PathTrainingStats.DetailedStatus.Type.Successful
    ApiPathTrainingStats.DetailedStatus.Type.toRetake -> PathTrainingStats.DetailedStatus.Type.ToRetake
    ApiPathTrainingStats.DetailedStatus.Type.completed -> PathTrainingStats.DetailedStatus.Type.Completed
}
