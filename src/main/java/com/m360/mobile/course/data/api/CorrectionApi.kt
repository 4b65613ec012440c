/*
 * Fetches the correction of a question or poll and turns it into the core Correction.
 * getCorrection picks the polls or questions path, decodes the reply into ApiCorrection, then
 * calls toModel; exceptions from toModel land in the same Failure as network errors.
 */
package com.m360.mobile.course.data.api

import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.toId
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.Serializable

/** A question's correction; [type] tells which of the other fields hold it. */
@Serializable
internal data class ApiCorrection(
    val courseElementId: String,
    val type: String,
    val isTrue: Boolean? = null,
    val gaps: List<String?>? = null,
    val rects: List<List<Float>>? = null,
    val indices: List<Int>? = null,
) {
    /**
     * Any type not listed falls to Area, which needs rects whose entries each hold at least four
     * floats, read as Rect(it[0], it[1], it[2], it[3]). A listed type whose field is null throws
     * on !!. OpenEnded carries only the id.
     */
    fun toModel(): Correction = when (type) {
        "TrueFalse" -> Correction.TrueFalse(courseElementId.toId(), isTrue!!)
        "FillTheGaps" -> Correction.FillTheGaps(courseElementId.toId(), gaps!!.map(Correction.FillTheGaps::Gap))
        "MultipleChoices" -> Correction.MultipleChoices(courseElementId.toId(), indices!!)
        "Order" -> Correction.Order(courseElementId.toId(), indices!!)
        "Linker" -> Correction.Linker(courseElementId.toId(), indices!!)
        "OpenEnded" -> Correction.OpenEnded(courseElementId.toId())
        else -> Correction.Area(courseElementId.toId(), rects!!.map { Correction.Area.Rect(it[0], it[1], it[2], it[3]) })
    }
}

internal class CorrectionApi(private val client: HttpClient) {
    /**
     * Every Throwable, whether from the request, decoding or toModel, is returned as a Failure
     * rather than thrown.
     */
    suspend fun getCorrection(courseElementId: Id<CourseElement>, isPoll: Boolean): Either<Correction, Throwable> = try {
        // Example: a poll with raw id p1 requests polls/p1/correction, and a question q1 requests
        // questions/q1/correction.
        Success(client.get("${if (isPoll) "polls" else "questions"}/${courseElementId.raw}/correction").body<ApiCorrection>().toModel())
    } catch (e: Throwable) {
        Failure(e)
    }
}
