/*
 * Registers the Android attachment picker with Koin as a factory, so each resolution builds a new
 * picker.
 */
package com.m360.android.attachments.di

import androidx.activity.ComponentActivity
import com.m360.android.attachments.AndroidAttachmentPicker
import com.m360.android.attachments.AttachmentPickerNavigator
import com.m360.android.util.ActivityForResultStarter
import com.m360.android.util.PermissionChecker
import com.m360.mobile.attachments.core.AttachmentPicker
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

/** The picker is resolved with the screen's scope, its activity and its result starter, in order. */
fun attachmentsAndroidModule(): Module = module {
    // The three parameters are taken by position, so callers must pass parametersOf(scope,
    // activity, starter) in that order. The size validator comes from the container.
    factory<AttachmentPicker> { (scope: CoroutineScope, activity: ComponentActivity, starter: ActivityForResultStarter) ->
        AndroidAttachmentPicker(
            uiScope = scope,
            permissionChecker = PermissionChecker(activity),
            attachmentPickerNavigator = AttachmentPickerNavigator(activity, starter),
            validateFileSizeInteractor = get(),
        )
    }
}
