/*
 * States of the edit-profile screen: loading, a failed load, or the editable form. The upload
 * model is published on its own flow, so progress can change without rebuilding the form.
 */
package com.m360.mobile.profile.ui.edit.model

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.media.ui.MediaContentImage

sealed class EditProfileUiModel {
    data object Loading : EditProfileUiModel()

    /**
     * The presenter sets this when the profile cannot be loaded.
     */
    data class Error(val errorUiModel: ErrorUiModel) : EditProfileUiModel()

    data class Content(
        val firstName: String,
        val lastName: String,
        val biography: String,
        val organization: String,
        val job: String,
        val phone: String,
        val linkedIn: String,
        val twitter: String,
        val email: String?,
        val username: String?,
        val banner: MediaContentImage?,
        val profilePic: MediaContentImage?,
        val isChangePasswordVisible: Boolean,
        val savingModel: SavingUiModel,
        /** Shown one at a time, the last first, each dropped once shown. */
        val errorMessages: List<String>,
        val isQuitValidationVisible: Boolean,
    ) : EditProfileUiModel() {
        /**
         * isSaveVisible is true once any tracked field differs from the loaded profile.
         * modificationCountMessage is that count, formatted. isSaving stays true while the update
         * request runs.
         */
        data class SavingUiModel(val isSaveVisible: Boolean, val modificationCountMessage: String, val isSaving: Boolean)
    }
}

/** An upload running: [progress] in percent, then [isProcessing] once the file is sent. */
data class UploadUiModel(val isProcessing: Boolean, val progress: Int?)
