/*
 * Drives the edit-profile screen. It loads the profile once, keeps the loaded copy in original and
 * every change in edited, and rebuilds the Content model from both after each edit. A picked
 * picture is uploaded as a media first and only its id goes into edited, so nothing reaches the
 * profile until onSave posts the whole edited copy. start must succeed before any edit, pick, save
 * or back, since those read the lateinit profiles. Upload progress lives on a separate flow from
 * the form.
 */
package com.m360.mobile.profile.ui.edit.presenter

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.core.entity.MediaSource
import com.m360.mobile.media.core.entity.MediaToUpload
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.profile.data.ApiProfile
import com.m360.mobile.profile.data.ProfileApi
import com.m360.mobile.profile.ui.UserBannerImage
import com.m360.mobile.profile.ui.edit.model.EditProfileUiModel
import com.m360.mobile.profile.ui.edit.model.EditProfileUiModel.Content
import com.m360.mobile.profile.ui.edit.model.UploadUiModel
import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EditProfilePresenter(
    private val scope: CoroutineScope,
    private val profileApi: ProfileApi,
    private val mediaRepository: MediaRepository,
    private val mediaContentRepository: MediaContentRepository,
    private val localeRepository: LocaleRepository,
) : CoroutineScope by scope {
    sealed class Navigation {
        /** Leaves the screen; [saved] when the profile changed. */
        data class Close(val saved: Boolean) : Navigation()

        data object ChangePassword : Navigation()
    }

    /**
     * Starts as Loading; start replaces it with Content or Error.
     */
    private val _uiModel = MutableStateFlow<EditProfileUiModel>(EditProfileUiModel.Loading)
    val uiModel: KmpStateFlow<EditProfileUiModel> = KmpStateFlow(_uiModel)

    /**
     * Null when no upload is running.
     */
    private val _upload = MutableStateFlow<UploadUiModel?>(null)
    val upload: KmpStateFlow<UploadUiModel?> = KmpStateFlow(_upload)

    /**
     * Has no replay, so an event emitted while nothing collects is dropped.
     */
    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    /**
     * start sets both to the same value, so no changes are counted at first. onBack compares them
     * by value to decide whether to ask before leaving.
     */
    private lateinit var original: ApiProfile
    private lateinit var edited: ApiProfile
    /**
     * After an upload these are replaced by images of the local file, so the picked picture shows
     * before the profile is saved.
     */
    private var banner: MediaContentImage? = null
    private var portrait: MediaContentImage? = null
    /**
     * Kept only so onUploadCancel can cancel it; a newer pick overwrites the reference.
     */
    private var uploadJob: Job? = null

    fun start() {
        // Reset first, so calling start again after an Error shows loading.
        _uiModel.value = EditProfileUiModel.Loading
        launch {
            profileApi.getProfile().fold(
                onFirst = { profile ->
                    original = profile
                    edited = profile
                    banner = UserBannerImage(mediaContentRepository.getUserBanner(Id<Any>(profile.id), Timestamp.now()))
                    portrait = UserPortrait(mediaContentRepository.getUserPortrait(Id<Any>(profile.id), Timestamp.now()))
                    _uiModel.value = content(errorMessages = emptyList(), isQuitValidationVisible = false, isSaving = false)
                },
                onSecond = { _uiModel.value = EditProfileUiModel.Error(ErrorUiModel.generic) },
            )
        }
    }

    /**
     * Each setter goes through edit, which recounts the changes by value. Typing a first name and
     * then the original one again brings the count back to zero.
     */
    fun onFirstNameChange(value: String) = edit { copy(firstName = value) }
    fun onLastNameChange(value: String) = edit { copy(lastName = value) }
    fun onBiographyChange(value: String) = edit { copy(biography = value) }
    fun onOrganizationChange(value: String) = edit { copy(organization = value) }
    fun onJobChange(value: String) = edit { copy(job = value) }
    fun onPhoneChange(value: String) = edit { copy(phone = value) }
    fun onLinkedinChange(value: String) = edit { copy(linkedIn = value) }
    fun onTwitterChange(value: String) = edit { copy(twitter = value) }

    /** Uploads the picked picture as the user's portrait, or banner; it is saved with the profile. */
    fun onPicturePicked(filePath: String, isBanner: Boolean) {
        // Progress shows as 0 before the upload coroutine starts.
        _upload.value = UploadUiModel(isProcessing = false, progress = 0)
        uploadJob = launch {
            // The media is filed under the user's own id in the User collection.
            val source = MediaSource(edited.id, MediaSource.Collection.User)
            // Each progress callback replaces the upload model; at 100 percent it switches to
            // processing, giving isProcessing true with progress 100.
            mediaRepository.uploadMedia(MediaToUpload.fromFile(filePath), source, localeRepository.getCurrentContentLanguage()) { percent ->
                _upload.value = UploadUiModel(isProcessing = percent >= 100, progress = percent)
            }.fold(
                onFirst = { mediaId ->
                    val image = MediaContent(mediaId, remote = null, local = MediaContent.Local(filePath, outdated = false))
                    if (isBanner) banner = UserBannerImage(image) else portrait = UserPortrait(image)
                    edit { if (isBanner) copy(bannerMediaId = mediaId.raw) else copy(portraitMediaId = mediaId.raw) }
                },
                onSecond = { showError(Strings.get("edit_profile_upload_failed")) },
            )
            // Cleared after both success and failure. onUploadCancel clears it itself rather than
            // waiting for this line.
            _upload.value = null
        }
    }

    /**
     * Does nothing to a job that is null or already finished.
     */
    fun onUploadCancel() {
        uploadJob?.cancel()
        _upload.value = null
    }

    fun onSave() {
        // Checked on the edited copy. A blank first or last name only adds an error and sends
        // nothing.
        if (edited.firstName.isBlank() || edited.lastName.isBlank()) return showError(Strings.get("edit_profile_empty_name"))
        // updateContent leaves any state other than Content untouched, so this only shows saving
        // on the form.
        updateContent { copy(savingModel = savingModel.copy(isSaving = true)) }
        launch {
            // The whole edited profile is posted, unchanged fields and media ids included. Success
            // closes with saved set to true.
            profileApi.updateProfile(edited).fold(
                onFirst = { _navigation.emit(Navigation.Close(saved = true)) },
                onSecond = {
                    updateContent { copy(savingModel = savingModel.copy(isSaving = false)) }
                    showError(Strings.get("edit_profile_save_failed"))
                },
            )
        }
    }

    /** Asks first when changes would be lost. */
    fun onBack() {
        // Outside Content, during Loading or after an Error, the screen closes at once without
        // asking.
        if (_uiModel.value is Content && edited != original) updateContent { copy(isQuitValidationVisible = true) }
        else onConfirmQuit()
    }

    fun onConfirmQuit() {
        // Launched because emit suspends.
        launch { _navigation.emit(Navigation.Close(saved = false)) }
    }

    fun onCancelQuit() = updateContent { copy(isQuitValidationVisible = false) }

    fun onChangePassword() {
        launch { _navigation.emit(Navigation.ChangePassword) }
    }

    /**
     * List minus removes only the first equal element, so two identical messages need two calls.
     */
    fun onErrorDisplayed(message: String) = updateContent { copy(errorMessages = errorMessages - message) }

    /**
     * Appended at the end of the list.
     */
    private fun showError(message: String) = updateContent { copy(errorMessages = errorMessages + message) }

    /**
     * Rebuilds the whole Content from edited while keeping the current errors, quit prompt and
     * saving flag. In Loading or Error, only edited changes.
     */
    private fun edit(change: ApiProfile.() -> ApiProfile) {
        edited = edited.change()
        updateContent { content(errorMessages, isQuitValidationVisible, savingModel.isSaving) }
    }

    /**
     * Changes only a Content state; Loading and Error pass through as they are.
     */
    private fun updateContent(change: Content.() -> Content) = _uiModel.update { (it as? Content)?.change() ?: it }

    /**
     * Counts the editable fields and media ids that differ from original. Changing the job and
     * uploading a new portrait gives 2, so save shows with the message formatted for 2. Email,
     * username and hasPassword are not counted; hasPassword only decides whether change password
     * is offered.
     */
    private fun content(errorMessages: List<String>, isQuitValidationVisible: Boolean, isSaving: Boolean): Content {
        val changes = listOf<ApiProfile.() -> Any?>(
            { firstName }, { lastName }, { biography }, { organization }, { job }, { phone }, { linkedIn }, { twitter },
            { portraitMediaId }, { bannerMediaId },
        ).count { field -> original.field() != edited.field() }
        return Content(
            firstName = edited.firstName,
            lastName = edited.lastName,
            biography = edited.biography,
            organization = edited.organization,
            job = edited.job,
            phone = edited.phone,
            linkedIn = edited.linkedIn,
            twitter = edited.twitter,
            email = edited.email,
            username = edited.username,
            banner = banner,
            profilePic = portrait,
            isChangePasswordVisible = edited.hasPassword,
            savingModel = Content.SavingUiModel(changes > 0, Strings.format("edit_profile_modifications", changes), isSaving),
            errorMessages = errorMessages,
            isQuitValidationVisible = isQuitValidationVisible,
        )
    }
}
