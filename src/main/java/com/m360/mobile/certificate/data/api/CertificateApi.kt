/*
 * Loads the user's certificates, either all of them or one by uid, and maps each JSON reply to a
 * CertificationSummary; any request or decode error becomes Failure.
 */
package com.m360.mobile.certificate.data.api

import com.m360.mobile.certificate.core.model.CertificationSummary
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.toId
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.Serializable

/**
 * The fields mirror the JSON keys; those with defaults may be missing, and a missing external
 * counts as false.
 */
@Serializable
data class ApiCertification(
    val _id: String,
    val uid: Long,
    val user: String,
    val name: String,
    val path: String,
    val pathName: String? = null,
    val sessionName: String? = null,
    val deliveredAt: String,
    val expiresAt: String? = null,
    val status: String,
    val external: Boolean = false,
    val url: String,
    val authority: String,
    val recipientName: String,
    val courseDescription: String,
) {
    /**
     * The arguments are positional, so they must follow the constructor order of
     * CertificationSummary. Several are Strings, so a reorder would still compile and silently
     * swap values such as user and name.
     */
    fun toModel() = CertificationSummary(
        _id.toId(), uid, user, name, path, pathName, sessionName, deliveredAt, expiresAt, status, external, url, authority, recipientName, courseDescription,
    )
}

/** The signed-in user's certificates. */
class CertificateApi(private val client: HttpClient) {
    suspend fun getCertifications(): Either<List<CertificationSummary>, Throwable> = try {
        Success(client.get("certifications").body<List<ApiCertification>>().map { it.toModel() })
    } catch (e: Throwable) {
        Failure(e)
    }

    suspend fun getCertification(uid: Long): Either<CertificationSummary, Throwable> = try {
        Success(client.get("certifications/$uid").body<ApiCertification>().toModel())
    } catch (e: Throwable) {
        Failure(e)
    }
}
