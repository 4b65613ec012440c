package com.m360.mobile.classroom.data.api

import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.Serializable

@Serializable
internal data class ApiClassroomSlot(val _id: String, val startDate: Long, val status: ClassroomSlot.Status, val isFull: Boolean)

internal class ClassroomApi(private val client: HttpClient) {
    suspend fun getSlots(sessionId: String, classroomId: String): Either<List<ApiClassroomSlot>, Throwable> =
        call { client.get("pathSessions/$sessionId/classrooms/$classroomId/slots").body() }

    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}
