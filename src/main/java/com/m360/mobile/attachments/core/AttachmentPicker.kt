/*
 * Each platform implements this contract. Callers learn the outcome only as one of the three
 * Result cases, and FileTooBig carries a ready message rather than sizes.
 */
package com.m360.mobile.attachments.core

import com.m360.mobile.attachments.core.entity.AttachmentFile

/**
 * Lets the user pick a file to attach (file, gallery, camera); the handler gets the outcome once
 * the platform answers through [onResult].
 */
interface AttachmentPicker {
    fun pickFile(handler: (Result) -> Unit)

    fun pickGallery(handler: (Result) -> Unit)

    fun pickVideoFromGallery(handler: (Result) -> Unit)

    fun takePhoto(handler: (Result) -> Unit)

    fun recordVideo(handler: (Result) -> Unit)

    /** The answer of the screen a pick opened; [uriString] is its data, null when it gave none. */
    suspend fun onResult(requestCode: Int, resultCode: Int, uriString: String?)

    /**
     * isPermanentlyDenied tells a refusal that can still be asked again apart from one that
     * cannot.
     */
    sealed class Result {
        data class Picked(val attachmentFile: AttachmentFile) : Result()
        data class Denied(val isPermanentlyDenied: Boolean) : Result()
        data class FileTooBig(val message: String) : Result()
    }
}
