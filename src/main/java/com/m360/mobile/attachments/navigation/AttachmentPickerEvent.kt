/*
 * Navigation events for a pick that produced no file, matching Denied and FileTooBig in
 * AttachmentPicker.Result.
 */
package com.m360.mobile.attachments.navigation

import com.m360.mobile.util.navigation.Navigation

/** What a screen shows when a pick didn't give a file. */
sealed class AttachmentPickerEvent : Navigation() {
    data class PermissionDenied(val permanentlyDenied: Boolean) : AttachmentPickerEvent()
    data class FileTooBig(val message: String) : AttachmentPickerEvent()
}
