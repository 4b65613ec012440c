/*
 * Builds the upload popup on top of Popup: the upload icon as header, a progress bar as body and a
 * single Cancel button.
 */
package com.m360.android.design.compose.popup

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.m360.android.design.R
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.theme.M360Theme

/**
 * The popup shown while a file uploads: a fraction from 0 to 1 fills its bar, a null [progress]
 * shows a bar that runs without end; its one button cancels the upload.
 */
@Composable
fun UploadPopup(
    title: String,
    progress: Float?,
    cancelLabel: String,
    cancelTag: String,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // PopupButton takes text, accessibilityId, onClick and style in that order, so cancelTag
    // becomes the button's accessibility id. progress reaches ProgressBody unchanged, null
    // included.
    Popup(
        title = title,
        modifier = modifier,
        buttons = listOf(PopupButton(cancelLabel, cancelTag, onCancel, M360ButtonStyle.Secondary)),
        header = { IconPopupHeader(icon = R.drawable.ic_upload) },
        footer = { ProgressBody(progress = progress) },
    )
}

/**
 * Draws the shared sample from UploadPopupPreviews inside M360Theme.
 */
@Preview
@Composable
private fun UploadPopupPreview() = M360Theme { UploadPopupPreviews.uploadPopupPreview() }
