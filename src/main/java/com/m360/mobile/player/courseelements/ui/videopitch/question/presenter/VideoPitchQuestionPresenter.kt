/*
 * Runs a video pitch question from load to sent answer. start loads the element once and keeps any
 * attachment already in the user's answer. A recording or gallery pick goes through the attachment
 * picker to onPicked; a video of valid length is uploaded, and a finished upload enables sending.
 * The uiModel flow holds the screen, while the attachment and filePath fields hold what is sent
 * and what a retry re-uploads, so they must change together with the content. Navigation and
 * picker problems go out as one-shot events.
 */
package com.m360.mobile.player.courseelements.ui.videopitch.question.presenter

import com.m360.mobile.attachments.core.AttachmentPicker
import com.m360.mobile.attachments.navigation.AttachmentPickerEvent
import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.Attachment
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.player.analytics.VideoPitchAnalytics
import com.m360.mobile.player.courseelements.core.interactor.AnswerAttachmentUploadInteractor
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.SendUserAnswerInteractor
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.attachment.AttachmentUiModelMapper
import com.m360.mobile.player.courseelements.ui.toStringRes
import com.m360.mobile.player.courseelements.ui.videopitch.question.VideoPitchQuestionUiModel
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import com.m360.mobile.player.courseplayer.core.interactor.ValidateVideoInteractor
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** A video, recorded or picked, checked for its length, uploaded, then sent as the answer. */
class VideoPitchQuestionPresenter(
    scope: CoroutineScope,
    private val getCourseElement: GetCourseElementInteractor,
    private val mapper: VideoPitchQuestionUiModelMapper,
    private val errorMapper: CourseElementErrorViewMapper,
    private val validateVideo: ValidateVideoInteractor,
    private val sendAnswer: SendUserAnswerInteractor,
    private val attachmentUiModelMapper: AttachmentUiModelMapper,
    private val attachmentPicker: AttachmentPicker,
    private val uploadAttachment: AnswerAttachmentUploadInteractor,
    private val videoPitchAnalytics: VideoPitchAnalytics,
    private val analytics: PlayerAnalytics,
) : CoroutineScope by scope {

    /**
     * elementId, request and mode are set together by the public start; every other entry point
     * assumes it already ran.
     */
    private lateinit var elementId: Id<CourseElement>
    private lateinit var request: GetCourseElementInteractor.Request
    private lateinit var mode: CourseElementContract.Mode
    /**
     * The attachment that onSendAnswer sends. It is set by a successful upload or restored from an
     * earlier answer, and cleared on removal.
     */
    private var attachment: Attachment? = null
    /**
     * Local path of the last video that passed validation, kept so onAttachmentRetry can upload it
     * again.
     */
    private var filePath: String? = null

    private val _uiModel = MutableStateFlow<VideoPitchQuestionUiModel>(VideoPitchQuestionUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<InCourseElementNavigation>()
    val navigation = KmpFlow(_navigation)

    private val _attachmentEvents = MutableSharedFlow<AttachmentPickerEvent>()
    val attachmentEvents = KmpFlow(_attachmentEvents)

    fun start(elementId: Id<CourseElement>, elementType: CourseElement.Type, courseId: Id<Course>, mode: CourseElementContract.Mode) {
        // Only the first call loads; later calls, even with other arguments, are ignored.
        if (::request.isInitialized) return
        this.elementId = elementId
        this.mode = mode
        request = GetCourseElementInteractor.Request(elementId, elementType, mode.attemptId, mode.isActive)
        start()
    }

    private fun start() {
        launch {
            _uiModel.value = when (val response = getCourseElement.execute(request)) {
                is GetCourseElementInteractor.Response.Success -> {
                    response.attempt?.let { analytics.onPlayActivity(it, response.courseElement) }
                    // Restores the attachment of an earlier video pitch answer so sending can
                    // reuse it; any other answer, or none, sets it to null.
                    attachment = (response.userAnswer?.content as? Answer.Content.VideoPitch)?.attachment
                    // The cast assumes a video pitch element. The fourth argument is true only
                    // when an attempt exists and its answerOpenQuestions option is true; the last
                    // one marks retry mode.
                    mapper.map(
                        response.courseElement as CourseElement.Question.VideoPitch,
                        response.userAnswer,
                        response.canEditAnswer,
                        response.attempt?.options?.answerOpenQuestions == true,
                        mode is CourseElementContract.Mode.Retry,
                    )
                }
                is GetCourseElementInteractor.Response.Failure -> VideoPitchQuestionUiModel.Error(
                    errorMapper.mapPlaceholder(response.error.toStringRes(), response.error.errorLevel, ::next, ::restart),
                )
            }
        }
    }

    private fun restart() {
        // Loading is set here because the private start doesn't reset the screen itself.
        _uiModel.value = VideoPitchQuestionUiModel.Loading
        start()
    }

    /**
     * Applies update only while content is shown; in any other state the change is dropped.
     */
    private fun updateContent(update: (VideoPitchQuestionUiModel.Content) -> VideoPitchQuestionUiModel.Content) {
        (_uiModel.value as? VideoPitchQuestionUiModel.Content)?.let { _uiModel.value = update(it) }
    }

    fun onRecordVideo() = pick(attachmentPicker::recordVideo)

    fun onAttachVideo() = pick(attachmentPicker::pickVideoFromGallery)

    private fun pick(picker: ((AttachmentPicker.Result) -> Unit) -> Unit) {
        val content = _uiModel.value as? VideoPitchQuestionUiModel.Content ?: return
        // Both flags must hold: the record buttons turn off while a video is uploading or
        // attached, and editing stops once an answer is sent.
        if (content.isRecordButtonsAvailable && content.canEditAnswer) picker(::onPicked)
    }

    fun onAttachmentPickResult(requestCode: Int, resultCode: Int, uriString: String?) {
        launch { attachmentPicker.onResult(requestCode, resultCode, uriString) }
    }

    /**
     * Only a picked file goes on to validation; denial and an oversized file become events for the
     * view.
     */
    private fun onPicked(result: AttachmentPicker.Result) {
        when (result) {
            is AttachmentPicker.Result.Picked -> onVideo(result.attachmentFile.filePath)
            is AttachmentPicker.Result.Denied -> launch { _attachmentEvents.emit(AttachmentPickerEvent.PermissionDenied(result.isPermanentlyDenied)) }
            is AttachmentPicker.Result.FileTooBig -> launch { _attachmentEvents.emit(AttachmentPickerEvent.FileTooBig(result.message)) }
        }
    }

    private fun onVideo(path: String) {
        // A video whose length can't be read comes back Valid and is uploaded. For example, a 5 s
        // clip is TooShort and a 4 min clip is TooLong.
        val error = when (validateVideo.execute(path)) {
            ValidateVideoInteractor.Result.Valid -> null
            ValidateVideoInteractor.Result.TooShort -> "video_pitch_attachment_error_message_video_too_short"
            ValidateVideoInteractor.Result.TooLong -> "video_pitch_attachment_error_message_video_too_long"
        }
        // A rejected video leaves filePath and any uploaded attachment unchanged and only sets
        // recordError from the string key.
        if (error != null) return updateContent { it.copy(recordError = Strings.get(error)) }
        filePath = path
        upload()
    }

    private fun upload() {
        // Without a validated path there is nothing to upload, for example on a retry after
        // removal.
        val path = filePath ?: return
        updateContent {
            // The record buttons are locked, and an uploading placeholder replaces any earlier
            // attachment view before the request starts.
            it.copy(recordError = null, isRecordButtonsAvailable = false, attachmentUiModel = AttachmentUiModel(isUploading = true))
        }
        launch {
            // On failure the record buttons stay locked and filePath is kept, so onAttachmentRetry
            // uploads the same file again.
            uploadAttachment.execute(path).fold(
                onFirst = { uploaded ->
                    attachment = uploaded
                    updateContent { it.copy(isSendAnswerAvailable = true, attachmentUiModel = attachmentUiModelMapper.map(uploaded, true)) }
                },
                onSecond = {
                    updateContent { it.copy(attachmentUiModel = AttachmentUiModel(uploadError = Strings.get("video_pitch_attachment_error_message"))) }
                },
            )
        }
    }

    fun onAttachmentRemoved() {
        // With both fields cleared, neither send nor retry has anything to work with until a new
        // video is picked.
        attachment = null
        filePath = null
        updateContent { it.copy(isSendAnswerAvailable = false, isRecordButtonsAvailable = true, attachmentUiModel = null) }
    }

    fun onAttachmentRetry() = upload()

    fun onSendAnswer() {
        val content = _uiModel.value
        // For Unavailable content, the send action moves on to the next element instead.
        if (content is VideoPitchQuestionUiModel.Unavailable) return next()
        // Copied to a local so the null check still holds inside the coroutine even if the field
        // changes meanwhile.
        val attachment = attachment
        if (content !is VideoPitchQuestionUiModel.Content || !content.isSendAnswerAvailable || attachment == null) return
        // Disabling before launching keeps a double tap from sending twice while the request runs.
        updateContent { it.copy(isSendAnswerAvailable = false, canEditAnswer = false) }
        launch {
            // Success reports the analytics event and emits QuestionAnswered; failure re-enables
            // sending and editing so the user can try again.
            sendAnswer.execute(SendUserAnswerInteractor.Request(elementId, Answer.Content.VideoPitch(attachment), mode)).fold(
                onFirst = {
                    videoPitchAnalytics.onVideoSent()
                    _navigation.emit(InCourseElementNavigation.QuestionAnswered(elementId.raw))
                },
                onSecond = { updateContent { it.copy(isSendAnswerAvailable = true, canEditAnswer = true) } },
            )
        }
    }

    private fun next() {
        // Emitted in a coroutine because emit may suspend; with no collector the event is dropped.
        launch { _navigation.emit(InCourseElementNavigation.Next(elementId.raw)) }
    }
}
