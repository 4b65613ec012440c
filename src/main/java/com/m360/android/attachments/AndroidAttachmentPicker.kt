/*
 * Adapts the AttachmentPicker contract to Android navigation and runtime permissions. Each pick,
 * take or record call stores its callback, then asks the navigator to open a picker, gallery,
 * camera or recorder. The chosen file does not come back from that call. It arrives later through
 * onResult, which turns the activity result into a file, checks its size and answers the stored
 * callback. The camera and recorder flows first check permissions on the UI scope and report a
 * denial straight to the callback.
 */
package com.m360.android.attachments

import android.Manifest
import com.m360.android.util.PermissionChecker
import com.m360.mobile.attachments.core.AttachmentPicker
import com.m360.mobile.attachments.core.entity.AttachmentFile
import com.m360.mobile.attachments.core.interactor.ValidateFileSizeInteractor
import com.m360.mobile.util.ui.Strings
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AndroidAttachmentPicker(
    uiScope: CoroutineScope,
    private val permissionChecker: PermissionChecker,
    private val attachmentPickerNavigator: AttachmentPickerNavigator,
    private val validateFileSizeInteractor: ValidateFileSizeInteractor
) : AttachmentPicker, CoroutineScope by uiScope {

    /**
     * Holds only the most recent request's callback: a later call replaces it, so only the newest
     * requester is answered.
     */
    private lateinit var handler: (AttachmentPicker.Result) -> Unit

    /**
     * Video recording asks for camera and microphone together in one permission request.
     */
    private val recordVideoPermissions = listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    private val takePhotoPermissions = listOf(Manifest.permission.CAMERA)

    override fun pickFile(handler: (AttachmentPicker.Result) -> Unit) {
        this.handler = handler
        attachmentPickerNavigator.routeToFilePicker()
    }

    override fun pickGallery(handler: (AttachmentPicker.Result) -> Unit) {
        this.handler = handler
        attachmentPickerNavigator.routeToGallery()
    }

    override fun pickVideoFromGallery(handler: (AttachmentPicker.Result) -> Unit) {
        this.handler = handler
        attachmentPickerNavigator.routeToVideoGallery()
    }

    override fun takePhoto(handler: (AttachmentPicker.Result) -> Unit) {
        this.handler = handler

        // The permission check suspends, so it runs in a coroutine on the UI scope; only Granted
        // leads to the camera, while a denial answers the handler immediately and onResult is
        // never involved.
        launch {
            when (val response = permissionChecker.check(PermissionChecker.Request(takePhotoPermissions))) {
                PermissionChecker.Response.Granted -> attachmentPickerNavigator.routeToPictureTaker()
                is PermissionChecker.Response.Denied ->
                    handler(AttachmentPicker.Result.Denied(response.isPermissionPermanentlyDenied))
                else -> {
                    handler(AttachmentPicker.Result.Denied(false))
                }
            }
        }
    }

    override fun recordVideo(handler: (AttachmentPicker.Result) -> Unit) {
        this.handler = handler


        launch {
            when (val response = permissionChecker.check(PermissionChecker.Request(recordVideoPermissions))) {
                PermissionChecker.Response.Granted -> attachmentPickerNavigator.routeToVideoRecorder()
                is PermissionChecker.Response.Denied ->
                    handler(AttachmentPicker.Result.Denied(response.isPermissionPermanentlyDenied))

                else -> handler(AttachmentPicker.Result.Denied(false))
            }
        }
    }

    /**
     * A null file from the navigator produces no callback at all; the isInitialized check also
     * drops a result that arrives before any request stored a handler.
     */
    override suspend fun onResult(requestCode: Int, resultCode: Int, uriString: String?) {
        val file = attachmentPickerNavigator.getFileFromResult(
            requestCode,
            resultCode,
            uriString
        )

        if (file != null && ::handler.isInitialized) {
            val result = validateFileSize(file)

            handler.invoke(result)
        }
    }

    private fun validateFileSize(file: AttachmentFile): AttachmentPicker.Result {
        // The size is read from disk by path; File.length gives 0 for a missing file, so such a
        // path is measured as 0 bytes.
        val length = File(file.filePath).length()
        return when (val response = validateFileSizeInteractor.invoke(length)) {
            ValidateFileSizeInteractor.Response.Success -> AttachmentPicker.Result.Picked(file)
            is ValidateFileSizeInteractor.Response.FileTooBig -> AttachmentPicker.Result.FileTooBig(
                Strings.format(
                    "max_file_size",
                    response.size,
                    response.maxSize
                )
            )
        }
    }
}
