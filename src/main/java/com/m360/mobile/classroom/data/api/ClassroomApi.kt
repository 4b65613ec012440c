package com.m360.mobile.classroom.data.api

import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.get
import io.ktor.client.request.post
import com.m360.mobile.util.error.M360Error
import kotlinx.serialization.Serializable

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
internal data class ApiBusinessError(val error: String)

internal class ClassroomApi(private val client: HttpClient) {
    suspend fun getSlots(sessionId: String, classroomId: String): Either<List<ApiClassroomSlot>, Throwable> =
        call { client.get("pathSessions/$sessionId/classrooms/$classroomId/slots").body() }

    /** A refusal of the backend (a slot full meanwhile...) comes back as its business error. */
    suspend fun selfEnroll(sessionId: String, classroomId: String, slotId: String): Either<Unit, Throwable> = call {
        try {
            client.post("pathSessions/$sessionId/classrooms/$classroomId/slots/$slotId/enroll")
        } catch (e: ClientRequestException) {
            throw M360Error.Business(e.response.body<ApiBusinessError>().error)
        }
        Unit
    }

    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}
