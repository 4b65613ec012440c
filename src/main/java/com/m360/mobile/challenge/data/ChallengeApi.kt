/*
 * Sends the challenge calls through the injected Ktor client and returns Either instead of
 * throwing. Any Throwable from building, sending or decoding a call becomes Failure.
 */
package com.m360.mobile.challenge.data

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.serialization.Serializable

class ChallengeApi(private val client: HttpClient) {
    /** The challenges open to the user, of one group or of all. */
    suspend fun getChallenges(groupId: String?): Either<List<ApiChallenge>, Throwable> = try {
        // Ktor's parameter leaves out a null value, so a null groupId sends no groupId at all.
        Success(client.get("challenges") { parameter("groupId", groupId) }.body())
    } catch (e: Throwable) {
        Failure(e)
    }

    /** The ids of the courses a challenge in these groups can be on. */
    suspend fun getCreationCourseIds(groupIds: List<String>): Either<List<String>, Throwable> = try {
        // The ids travel as one comma-joined value: ids a and b give groupIds=a,b.
        Success(client.get("challenges/courses") { parameter("groupIds", groupIds.joinToString(",")) }.body())
    } catch (e: Throwable) {
        Failure(e)
    }

    suspend fun createChallenge(creation: ApiChallengeCreation): Either<Unit, Throwable> = try {
        // The response body is not read; Success only means the post did not throw.
        client.post("challenges") { setBody(creation) }
        Success(Unit)
    } catch (e: Throwable) {
        Failure(e)
    }
}

/** A challenge: the course [courseId] to play before its end, against the others who take it. */
@Serializable
data class ApiChallenge(val _id: String, val name: String, val courseId: String)

/** A new challenge: its groups, its course and its last day (ISO date). */
@Serializable
data class ApiChallengeCreation(val groupIds: List<String>, val courseId: String, val expiryDate: String)
