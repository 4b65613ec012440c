/*
 * Runs an open question. start loads the element, decides whether it may be answered and, if so,
 * fills the text and attachments from a stored open answer before publishing content. The answer
 * lives in mutable fields (text, attachments, uploads, canEditAnswer), and every change goes
 * through update, which rebuilds content with OpenQuestionUiModelMapper only while the state is
 * Content. Picked files wait in uploads, keyed by file path, until they join attachments; sending
 * snapshots the answer, locks editing, and either navigates on success or unlocks on failure.
 */
package com.m360.mobile.player.courseelements.ui.open.question.presenter

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attachments.core.AttachmentPicker
import com.m360.mobile.attachments.navigation.AttachmentPickerEvent
import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.Attachment
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.core.interactor.AnswerAttachmentUploadInteractor
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.SendUserAnswerInteractor
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.attachment.AttachmentUiModelMapper
import com.m360.mobile.player.courseelements.ui.open.question.OpenQuestionUiModel
import com.m360.mobile.player.courseelements.ui.toStringRes
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * An open question answered by a text, files or both (its open mode), or shown unavailable when the
 * attempt doesn't let the learner answer open questions on mobile.
 */
class OpenQuestionPresenter(
    scope: CoroutineScope,
    private val getCourseElement: GetCourseElementInteractor,
    private val mapper: OpenQuestionUiModelMapper,
    private val sendAnswer: SendUserAnswerInteractor,
    private val errorMapper: CourseElementErrorViewMapper,
    private val uploadAttachment: AnswerAttachmentUploadInteractor,
    private val accountRepository: AccountRepository,
    private val analytics: PlayerAnalytics,
    private val attachmentPicker: AttachmentPicker,
    private val attachmentUiModelMapper: AttachmentUiModelMapper,
) : CoroutineScope by scope {

    private lateinit var element: CourseElement.Question.Open
    private lateinit var elementId: Id<CourseElement>
    private lateinit var request: GetCourseElementInteractor.Request
    private lateinit var mode: CourseElementContract.Mode
    /**
     * Null when the account user can't be read; the content then has no author portrait.
     */
    private var authorId: Id<User>? = null
    /**
     * Held here rather than read from the state, so update can rebuild the flags from it and a
     * failed send can restore it.
     */
    private var canEditAnswer = false
    private var text = ""
    /**
     * Files that will be sent: those of the stored answer plus each upload that succeeded.
     */
    private val attachments = mutableListOf<Attachment>()
    /**
     * File path mapped to null while uploading or to an error message after a failure; the linked
     * map keeps pending files in pick order, and any entry blocks sending.
     */
    private val uploads = linkedMapOf<String, String?>()

    private val _uiModel = MutableStateFlow<OpenQuestionUiModel>(OpenQuestionUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<InCourseElementNavigation>()
    val navigation = KmpFlow(_navigation)

    private val _attachmentEvents = MutableSharedFlow<AttachmentPickerEvent>()
    val attachmentEvents = KmpFlow(_attachmentEvents)

    /**
     * Must run before any other method, since the lateinit id, mode and request it sets are read
     * by loading, sending and moving on.
     */
    fun start(elementId: Id<CourseElement>, elementType: CourseElement.Type, courseId: Id<Course>, mode: CourseElementContract.Mode) {
        this.elementId = elementId
        this.mode = mode
        request = GetCourseElementInteractor.Request(elementId, elementType, mode.attemptId, mode.isActive)
        start()
    }

    private fun start() {
        // Shown again when the error placeholder retries.
        _uiModel.value = OpenQuestionUiModel.Loading
        launch {
            _uiModel.value = when (val response = getCourseElement.execute(request)) {
                is GetCourseElementInteractor.Response.Success -> {
                    element = response.courseElement as CourseElement.Question.Open
                    response.attempt?.let { analytics.onPlayActivity(it, element) }
                    // Answerable when the attempt's options allow open questions or, without
                    // checking them, in retry mode; otherwise only the question is shown.
                    val isAnswerable = response.attempt?.options?.answerOpenQuestions == true || mode is CourseElementContract.Mode.Retry
                    if (!isAnswerable) {
                        mapper.mapUnavailable(element)
                    } else {
                        canEditAnswer = response.canEditAnswer
                        authorId = accountRepository.getAccountUser().getOrNull()?.id
                        (response.userAnswer?.content as? Answer.Content.Open)?.let {
                            text = it.text.orEmpty()
                            attachments.addAll(it.attachments)
                        }
                        content()
                    }
                }
                is GetCourseElementInteractor.Response.Failure -> OpenQuestionUiModel.Error(
                    errorMapper.mapPlaceholder(response.error.toStringRes(), response.error.errorLevel, { next() }, ::start),
                )
            }
        }
    }

    /**
     * Every Content state comes from the current fields, both on load and on each update.
     */
    private fun content() = mapper.mapContent(element, authorId, text, attachments, uploads, canEditAnswer)

    private fun update() {
        // Loading, Error and Unavailable are never replaced, so changes made before content exists
        // only reach the fields.
        if (_uiModel.value is OpenQuestionUiModel.Content) _uiModel.value = content()
    }

    fun onAnswerTextChanged(text: String) {
        // The same text again triggers no rebuild.
        if (this.text == text) return
        this.text = text
        update()
    }

    fun onAttachFile() = attachmentPicker.pickFile(::onPicked)

    fun onTakePhoto() = attachmentPicker.takePhoto(::onPicked)

    fun onRecordVideo() = attachmentPicker.recordVideo(::onPicked)

    fun onAttachmentPickResult(requestCode: Int, resultCode: Int, uriString: String?) {
        // Hands the raw picker result to the attachment picker inside a coroutine.
        launch { attachmentPicker.onResult(requestCode, resultCode, uriString) }
    }

    /**
     * Only a picked file is uploaded; a denial, with whether it is permanent, or a file too big
     * becomes an event for the view.
     */
    private fun onPicked(result: AttachmentPicker.Result) {
        when (result) {
            is AttachmentPicker.Result.Picked -> upload(result.attachmentFile.filePath)
            is AttachmentPicker.Result.Denied -> launch { _attachmentEvents.emit(AttachmentPickerEvent.PermissionDenied(result.isPermanentlyDenied)) }
            is AttachmentPicker.Result.FileTooBig -> launch { _attachmentEvents.emit(AttachmentPickerEvent.FileTooBig(result.message)) }
        }
    }

    /**
     * The path shows as uploading at once; on success it moves from uploads to attachments, on
     * failure it stays with a generic error message, and content is rebuilt either way. Uploading
     * the same path again resets it to uploading.
     */
    private fun upload(filePath: String) {
        uploads[filePath] = null
        update()
        launch {
            uploadAttachment.execute(filePath).fold(
                onFirst = { uploads.remove(filePath); attachments.add(it) },
                onSecond = { uploads[filePath] = Strings.get("error_generic_message") },
            )
            update()
        }
    }

    /**
     * The id is either a pending upload's file path or an attachment's id, so both collections
     * drop it.
     */
    fun onAttachmentRemove(id: String) {
        uploads.remove(id)
        attachments.removeAll { it.id == id }
        update()
    }

    /**
     * A failed upload is shown with its file path as id, so the retry uploads that same path.
     */
    fun onAttachmentUploadRetry(id: String) = upload(id)

    fun onSendAnswer() {
        val content = _uiModel.value
        // Outside Content, for instance when Unavailable or after an error, sending just moves to
        // the next element.
        if (content !is OpenQuestionUiModel.Content) return next()
        if (!content.isSendAnswerEnabled) return
        // Editing is locked and the state rebuilt before the request, so the answer can't change
        // while it is sent.
        canEditAnswer = false
        update()
        launch {
            // attachments.toList() takes a snapshot, so uploads that finish during the send don't
            // alter it; success navigates to the answered state, failure unlocks editing and
            // rebuilds.
            sendAnswer.execute(SendUserAnswerInteractor.Request(elementId, Answer.Content.Open(attachments.toList(), text), mode)).fold(
                onFirst = { _navigation.emit(InCourseElementNavigation.QuestionAnswered(elementId.raw)) },
                onSecond = { canEditAnswer = true; update() },
            )
        }
    }

    private fun next() {
        // emit on the shared flow suspends, hence the coroutine.
        launch { _navigation.emit(InCourseElementNavigation.Next(elementId.raw)) }
    }
}
