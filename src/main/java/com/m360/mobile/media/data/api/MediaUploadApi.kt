/*
 * Sends a new media to the relative path medias/upload as a multipart form and decodes the reply
 * as ApiUploadResponse. Every failure, from reading the file to decoding the reply, comes back as
 * Failure.
 */
package com.m360.mobile.media.data.api

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.File

/**
 * Uploads a file as a new media of the source entity, in a multipart form.
 */
class MediaUploadApi(private val client: HttpClient) {

    suspend fun upload(
        name: String,
        type: String,
        filePath: String,
        source: ApiMediaSource,
        language: String,
        progressListener: (Int) -> Unit,
    ): Either<ApiUploadResponse, Throwable> = try {
        val file = File(filePath)
        Success(
            client.submitFormWithBinaryData(
                url = "medias/upload",
                formData = formData {
                    append("name", name)
                    append("type", type)
                    append("language", language)
                    // The source travels as a JSON string inside a single form field.
                    append("source", Json.encodeToString(source))
                    // readBytes loads the whole file into memory before the request starts; the
                    // file's name goes in the Content-Disposition filename.
                    append(
                        "file",
                        file.readBytes(),
                        Headers.build { append(HttpHeaders.ContentDisposition, "filename=\"${file.name}\"") },
                    )
                },
            ) {
                // Progress is reported as a percentage: 512 of 2048 bytes sent gives 25. Nothing
                // is reported when total is null or 0, which avoids a division by zero.
                onUpload { sent, total -> if (total != null && total > 0) progressListener((sent * 100 / total).toInt()) }
            }.body<ApiUploadResponse>(),
        )
    } catch (e: Throwable) {
        Failure(e)
    }
}
