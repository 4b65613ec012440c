/*
 * Reports to the server that an attempt is being played in a session, and turns the reply into a
 * Heartbeat. The request body and the reply are kotlinx-serialization classes. The second counts
 * in the reply become Durations. Any exception from the call or from decoding is returned as
 * Failure instead of being thrown.
 */
package com.m360.mobile.attempt.data.api

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.player.courseplayer.core.interactor.helper.Heartbeat
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.Serializable
import kotlin.time.Duration.Companion.seconds

@Serializable
internal data class ApiHeartbeat(val sessionId: String)

@Serializable
internal data class ApiHeartbeatStatus(val globalTime: Long, val status: Heartbeat.Status, val minDuration: Long? = null)

/** Tells the platform the attempt is being played on this session, and gives its time and limits. */
class HeartbeatApi(private val client: HttpClient) {
    suspend fun sendHeartbeat(attemptId: Id<Attempt>, sessionId: String): Either<Heartbeat, Throwable> = try {
        val status = client.post("attempts/${attemptId.raw}/heartbeats") {
            contentType(ContentType.Application.Json)
            setBody(ApiHeartbeat(sessionId))
        }.body<ApiHeartbeatStatus>()
        // Counts are read as seconds, so a globalTime of 90 becomes a Duration of 1m30s; a missing
        // minDuration stays null.
        Success(Heartbeat(status.globalTime.seconds, status.status, status.minDuration?.seconds))
    } catch (e: Throwable) {
        Failure(e)
    }
}
