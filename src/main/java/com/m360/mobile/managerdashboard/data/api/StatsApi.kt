/*
 * Declares the manager dashboard's request and response bodies for kotlinx serialization, and the
 * HTTP calls that use them. Each call goes through call, which returns the decoded body as Success
 * and turns any thrown error into an M360Error inside Failure, so callers get a value instead of
 * an exception. The mappers turn the domain's enrollment type into the API's string and the stats
 * response into TrainingStats, parsing end dates as ISO 8601.
 */
package com.m360.mobile.managerdashboard.data.api

import com.m360.mobile.managerdashboard.core.entity.EnrollmentType
import com.m360.mobile.managerdashboard.core.entity.TrainingStats
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.fromIso8601String
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.serialization.Serializable

@Serializable
data class ApiSubordinates(val _id: String, val subordinateIds: List<String>)

@Serializable
data class ApiEnrollmentDate(val startDate: String, val endDate: String)

@Serializable
data class ApiTrainingStatsQuery(val enrollmentDate: ApiEnrollmentDate, val enrollmentType: String?, val managerId: String)

/**
 * subordinateIds may be null. Here the enrollment filters nest under their own key, unlike
 * ApiTrainingStatsQuery, where they sit at the top level.
 */
@Serializable
data class ApiPathTrainingStatsQuery(val managerId: String, val subordinateIds: List<String>?, val enrollmentFilters: EnrollmentFilters) {
    @Serializable
    data class EnrollmentFilters(val enrollmentDate: ApiEnrollmentDate, val enrollmentType: String?)
}

@Serializable
data class ApiSendRemindersQuery(val trainingId: String, val trainingType: String, val userIds: List<String>, val message: String)

@Serializable
data class ApiTrainingStats(
    val aggregatedStats: AggregatedStats,
    val trainingsStats: List<TrainingStat>,
    val usersStats: List<UserStats>,
) {
    @Serializable
    data class AggregatedStats(val completionRate: Float? = null, val score: Float? = null)

    @Serializable
    data class TrainingStat(val id: String, val name: String, val type: TrainingStats.TrainingStat.Type)

    @Serializable
    data class UserStats(val id: String, val name: String, val trainings: List<UserTraining>) {
        @Serializable
        data class UserTraining(val id: String, val endDate: String? = null)
    }
}

/**
 * A null type maps to null, the any-type case of EnrollmentFilters.
 */
internal fun EnrollmentType?.toApi() = when (this) {
    EnrollmentType.Assigned -> "assigned"
    EnrollmentType.SelfEnrolled -> "selfEnrolled"
    null -> null
}

/**
 * A missing end date stays null; a present one goes through Timestamp.fromIso8601String.
 */
internal fun ApiTrainingStats.toModel() = TrainingStats(
    TrainingStats.AggregatedStats(aggregatedStats.completionRate, aggregatedStats.score),
    trainingsStats.map { TrainingStats.TrainingStat(it.id, it.name, it.type) },
    usersStats.map { user ->
        TrainingStats.UserStats(user.id, user.name, user.trainings.map { TrainingStats.UserStats.UserTraining(it.id, it.endDate?.let(Timestamp::fromIso8601String)) })
    },
)

/** The manager dashboard's endpoints. */
class StatsApi(private val client: HttpClient) {

    suspend fun subordinates(userId: String): Either<List<ApiSubordinates>, Throwable> = call { client.get("managers/$userId/subordinates").body() }

    suspend fun trainingStats(query: ApiTrainingStatsQuery): Either<ApiTrainingStats, Throwable> = call { client.post("stats/trainings") { setBody(query) }.body() }

    suspend fun pathTrainingStats(pathId: String, query: ApiPathTrainingStatsQuery): Either<List<ApiPathTrainingStats>, Throwable> =
        call { client.post("stats/paths/$pathId") { setBody(query) }.body() }

    // The response body is not read; only success or failure is returned.
    suspend fun sendReminders(query: ApiSendRemindersQuery): Either<Unit, Throwable> = call { client.post("stats/reminders") { setBody(query) }; Unit }

    // Being inline lets block call the suspending client methods from inside call.
    private inline fun <T> call(block: () -> T): Either<T, Throwable> = try {
        Success(block())
    } catch (e: Throwable) {
        Failure(e.toM360Error())
    }
}
