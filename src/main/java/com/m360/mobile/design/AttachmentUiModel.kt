package com.m360.mobile.design

import com.m360.mobile.util.ui.Image

/**
 * An attached file as shown before sending: its preview, whether it is still uploading, the upload
 * error if the upload failed (then it can be retried), and whether the user may remove it.
 */
data class AttachmentUiModel(
    val id: String? = null,
    val image: Image? = null,
    val isUploading: Boolean = false,
    val uploadError: String? = null,
    val isRemovable: Boolean = true,
)
