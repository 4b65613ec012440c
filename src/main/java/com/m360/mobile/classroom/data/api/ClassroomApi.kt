/*
 * Calls the classroom endpoints of the backend with a Ktor HttpClient and returns every result as
 * an Either instead of throwing. Reads go through call, which wraps the decoded body in Success
 * and any thrown error in Failure. Writes go through postOrRefuse, which sends a post and turns a
 * ClientRequestException into an M360Error.Business that carries the backend's error text. The
 * Api* classes mirror the JSON bodies and are decoded with kotlinx.serialization.
 */
package com.m360.mobile.classroom.data.api

import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.setBody
import io.ktor.client.request.post
import com.m360.mobile.util.error.M360Error
import kotlinx.serialization.Serializable

/**
 * address and virtualLink default to null, so a slot JSON without them still decodes.
 */
@Serializable
internal data class ApiClassroomSlot(
    val _id: String,
    val startDate: Long,
    val status: ClassroomSlot.Status,
    val isFull: Boolean,
    val address: String? = null,
    val virtualLink: String? = null,
)

@Serializable
internal data class ApiAttendanceSheet(val _id: String, val name: String, val slot: ApiClassroomSlot, val isCheckedIn: Boolean)

@Serializable
internal data class ApiBusinessError(val error: String)

internal class ClassroomApi(private val client: HttpClient) {
    suspend fun getSlots(sessionId: String, classroomId: String): Either<List<ApiClassroomSlot>, Throwable> =
        call { client.get("pathSessions/$sessionId/classrooms/$classroomId/slots").body() }

    /** A refusal of the backend (a slot full meanwhile...) comes back as its business error. */
    suspend fun selfEnroll(sessionId: String, classroomId: String, slotId: String): Either<Unit, Throwable> =
        postOrRefuse("pathSessions/$sessionId/classrooms/$classroomId/slots/$slotId/enroll")

    suspend fun getAttendanceSheet(attendanceSheetId: String): Either<ApiAttendanceSheet, Throwable> =
        call { client.get("attendanceSheets/$attendanceSheetId").body() }

    suspend fun getAttendanceSheets(classroomSlotId: String): Either<List<ApiAttendanceSheet>, Throwable> =
        call { client.get("classroomSlots/$classroomSlotId/attendanceSheets").body() }

    suspend fun checkIn(attendanceSheetId: String, secretCode: String): Either<Unit, Throwable> =
        postOrRefuse("attendanceSheets/$attendanceSheetId/checkIn") { setBody(mapOf("secretCode" to secretCode)) }

    /**
     * The builder block lets checkIn add a body, while selfEnroll posts none. The Business error
     * is thrown inside call, so the caller gets it as Failure(M360Error.Business). If the error
     * body does not decode as ApiBusinessError, that decoding error becomes the Failure instead.
     */
    private suspend fun postOrRefuse(url: String, block: HttpRequestBuilder.() -> Unit = {}): Either<Unit, Throwable> = call {
        try {
            client.post(url, block)
        } catch (e: ClientRequestException) {
            throw M360Error.Business(e.response.body<ApiBusinessError>().error)
        }
        // The response is dropped, since only the fact that the post did not throw matters.
        Unit
    }

    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}
