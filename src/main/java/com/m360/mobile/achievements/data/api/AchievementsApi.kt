/*
 * Fetches a user's achievements and reshapes them. The flat list from the API is split into one
 * list per type string, and each entry is turned into an Achievement entity.
 */
package com.m360.mobile.achievements.data.api

import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.Serializable

@Serializable
data class ApiAchievement(
    val type: String,
    val metaType: Achievement.MetaType,
    val index: Int,
    val score: Int,
    val targetScore: Int,
    val status: Achievement.Status,
)

/**
 * Type pairs the raw type string with its meta type; the other fields carry over unchanged.
 */
fun ApiAchievement.toEntity() = Achievement(Achievement.Type(type, metaType), index, score, targetScore, status)

class AchievementsApi(private val client: HttpClient) {

    /** The user's achievements, each kind's levels grouped in order. */
    suspend fun getAchievements(userId: String): Either<List<List<Achievement>>, Throwable> = try {
        // groupBy keeps the order in which types first appear and the API's order inside each
        // group, so types a, b, a give [[a1, a2], [b1]]. Any exception, a decoding error included,
        // comes back as a Failure.
        Success(
            client.get("users/$userId/achievements").body<List<ApiAchievement>>()
                .groupBy { it.type }.values
                .map { levels -> levels.map { it.toEntity() } },
        )
    } catch (e: Throwable) {
        Failure(e)
    }
}
