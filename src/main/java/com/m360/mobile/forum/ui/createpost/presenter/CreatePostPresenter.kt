/*
 * Holds the create-post screen's state and turns the view's events into it. start stores the
 * params and refresh loads the user and their groups; after that every handler edits one Content
 * through the content property, whose setter recomputes whether publishing is allowed. Mentions
 * are checked against the chosen group in the background and may move the post to another group,
 * and attachments upload as soon as they are picked. Publishing goes through
 * PublishPostInteractor, which can ask for bulk-message and pin-replacement confirmations that
 * must be answered before the publish is retried with skipConfirmation.
 */
package com.m360.mobile.forum.ui.createpost.presenter

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.entity.AccountUser
import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.design.Colors
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.forum.core.boundary.MentionRepository
import com.m360.mobile.forum.core.entity.Mention
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.forum.core.interactor.PublishPostInteractor
import com.m360.mobile.forum.core.interactor.UpdateMentionGroupInteractor
import com.m360.mobile.forum.ui.createpost.model.CreatePostNavigation
import com.m360.mobile.forum.ui.createpost.model.CreatePostParams
import com.m360.mobile.forum.ui.createpost.model.CreatePostUiModel
import com.m360.mobile.forum.ui.createpost.model.CreatePostUiModel.Content
import com.m360.mobile.group.core.boundary.GroupRepository
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaSource
import com.m360.mobile.media.core.entity.MediaToUpload
import com.m360.mobile.media.ui.image.NoImageThumbnailImage
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.toId
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Writes a post: the message with its mentions, an attachment, the group (picked on the main
 * feed) and the pin; publishing asks first for the confirmations the interactor needs.
 */
class CreatePostPresenter(
    private val scope: CoroutineScope,
    private val accountRepository: AccountRepository,
    private val groupRepository: GroupRepository,
    private val mentionRepository: MentionRepository,
    private val mediaRepository: MediaRepository,
    private val localeRepository: LocaleRepository,
    private val publishPostInteractor: PublishPostInteractor,
    private val updateMentionGroupInteractor: UpdateMentionGroupInteractor,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<CreatePostUiModel>(CreatePostUiModel.Loading)
    val uiModel: KmpStateFlow<CreatePostUiModel> = KmpStateFlow(_uiModel)

    /**
     * No replay and no buffer: an event emitted while nothing collects is lost, and emit waits for
     * active collectors.
     */
    private val _navigation = MutableSharedFlow<CreatePostNavigation>()
    val navigation: KmpFlow<CreatePostNavigation> = KmpFlow(_navigation)

    /**
     * start must run before any other method, since all of them read params; user is set only when
     * refresh succeeds.
     */
    private lateinit var params: CreatePostParams
    private lateinit var user: AccountUser
    private var groups: List<Group> = emptyList()
    /**
     * The selected group; while it is null, mention checks, suggestions, uploads, the group picker
     * and publishing all return early.
     */
    private var groupId: Id<Group>? = null
    /**
     * attachmentPath names the picked file and stays set while it uploads; attachmentId is filled
     * only once the upload succeeds, and publish sends only the id.
     */
    private var attachmentPath: String? = null
    private var attachmentId: Id<Media>? = null
    private var isPinned = false
    /**
     * The latest suggestions request, cancelled whenever a newer word arrives or the list is
     * hidden or used.
     */
    private var suggestionsJob: Job? = null

    /** Publishing needs a message, and no upload under way. */
    private var content: Content
        get() = _uiModel.value as? Content ?: Content()
        set(value) {
            // Every write goes through here, so isPublishEnabled always means a non-blank message,
            // no attachment uploading (no attachment counts as ready) and no publish in progress.
            // Writing while in Loading or Error replaces that state with Content.
            _uiModel.value = value.copy(
                isPublishEnabled = value.message.text.isNotBlank() && value.attachment?.isUploading != true && !value.isPublishing,
            )
        }

    /**
     * Null when groupId is null or not among the loaded groups, e.g. a target group the repository
     * did not return.
     */
    private val group: Group? get() = groups.find { it.id == groupId }

    fun start(params: CreatePostParams) {
        this.params = params
        refresh()
    }

    fun refresh() {
        // Content is rebuilt from scratch on success, so a refresh drops the message, mentions and
        // prompts already entered.
        _uiModel.value = CreatePostUiModel.Loading
        launch {
            accountRepository.getAccountUser()
                .flatMap { user ->
                    val targetGroupId = params.targetId?.takeIf { params.collectionType == PostCollectionType.Groups }?.toId<Group>()
                    // The target group and the user's groups are fetched in one call; e.g. target
                    // g1 with groupIds [g2, g1] gives [g1, g2, g1], which distinct turns into [g1,
                    // g2].
                    groupRepository.getGroups((listOfNotNull(targetGroupId) + user.groupIds).distinct())
                        .map { groups -> Triple(user, groups.values.toList(), targetGroupId) }
                }
                .fold(
                    onFirst = { (user, groups, targetGroupId) ->
                        this@CreatePostPresenter.user = user
                        this@CreatePostPresenter.groups = groups
                        groupId = targetGroupId ?: groups.firstOrNull()?.id
                        content = groupContent(Content(isGroupSelectionVisible = params.targetId == null))
                    },
                    onSecond = { _uiModel.value = CreatePostUiModel.Error(ErrorUiModel.generic) },
                )
        }
    }

    private fun groupContent(content: Content) = content.copy(
        groupName = group?.name,
        isPinnable = params.collectionType == PostCollectionType.Groups && group?.allAdminIds?.contains(user.id) == true,
    )

    fun onChangeGroup() {
        // A post with a target cannot change group, and no picker opens before a group is known.
        if (params.targetId != null) return
        val groupId = groupId ?: return
        content = content.copy(groupSelectionPrompt = CreatePostUiModel.GroupSelectionPrompt(groups, groupId))
    }

    fun onGroupChanged(groupId: Id<Group>) {
        this.groupId = groupId
        content = groupContent(content.copy(groupSelectionPrompt = null))
        // A pin chosen in a group where the user is admin must not carry over to one where they
        // cannot pin.
        if (!content.isPinnable) isPinned = false
    }

    fun onMessageChanged(message: CreatePostUiModel.Message) {
        // Only the ordered list of mention ids counts, so typing plain text or moving a mention's
        // indexes does not call the server, and removing every mention triggers no check either.
        val mentionsChanged = message.mentions.map { it.id } != content.message.mentions.map { it.id }
        content = content.copy(message = message)
        if (mentionsChanged && message.mentions.isNotEmpty()) checkMentions()
    }

    /** Asks which mentions would reach nobody in the group, and moves the post to a better group on the main feed. */
    private fun checkMentions() {
        // groupId and the mentions are read now; the response is applied to whatever group and
        // message exist when it arrives.
        val groupId = groupId ?: return
        val mentions = content.message.mentions
        launch {
            val response = updateMentionGroupInteractor.load(
                UpdateMentionGroupInteractor.Request(
                    bestGroupId = groupId,
                    shouldUpdateBestGroup = params.targetId == null,
                    userMentionIds = mentions.filterNot { it.isGroup }.map { it.id },
                    groupMentionIds = mentions.filter { it.isGroup }.map { it.id },
                    pathSessionId = params.pathSessionId,
                    targetId = params.targetId ?: groupId.raw,
                    targetCollection = params.collectionType,
                ),
            )
            // Failures are ignored, leaving the disabled flags from the last successful check.
            if (response !is UpdateMentionGroupInteractor.Response.Success) return@launch
            // Moves the post only when the answer differs from the group selected now;
            // onGroupChanged also recomputes pinning.
            response.betterGroupId?.let { if (it != this@CreatePostPresenter.groupId) onGroupChanged(it) }
            val message = content.message
            // Each mention in the current message is marked disabled exactly when the server
            // listed its id, so a mention the server no longer lists loses its flag.
            content = content.copy(
                message = message.copy(mentions = message.mentions.map { it.copy(isDisabled = it.id in response.disabledMentionIds) }),
            )
        }
    }

    fun onPossibleMentionStarted(word: String, cursorPosition: Int) {
        val groupId = groupId ?: return
        // Cancelling the previous request keeps a slow answer for an older word from replacing
        // newer suggestions; a failed request leaves the current list as it was.
        suggestionsJob?.cancel()
        suggestionsJob = launch {
            mentionRepository.getSuggestions(word, groupId).onSuccess { suggestions ->
                content = content.copy(
                    mentionSuggestions = suggestions.map {
                        CreatePostUiModel.MentionSuggestion(
                            it.id, it.name, it.isGroup, !it.isSelectable, it.isSelectable, NoImageThumbnailImage(Colors.onBackgroundSilver),
                        )
                    },
                )
            }
        }
    }

    fun onMentionSuggestionHidden() {
        suggestionsJob?.cancel()
        // Cancelling first stops a pending request from reopening the list after it is hidden.
        if (content.mentionSuggestions != null) content = content.copy(mentionSuggestions = null)
    }

    /** The view puts the new mention (without indexes yet) in place of the word typed. */
    fun onMentionSuggestionSelected(suggestion: CreatePostUiModel.MentionSuggestion) {
        if (!suggestion.isSelectable) return
        suggestionsJob?.cancel()
        val message = content.message
        // The new id is already in content here, so when the view sends the message back with the
        // same ids and their indexes, onMessageChanged skips a second check.
        content = content.copy(mentionSuggestions = null, message = message.copy(mentions = message.mentions + suggestion.toMention()))
        checkMentions()
    }

    fun onAttachmentPicked(filePath: String, fileName: String) {
        attachmentPath = filePath
        onRetryAttachmentUpload()
    }

    fun onRetryAttachmentUpload() {
        val path = attachmentPath ?: return
        val groupId = groupId ?: return
        // The old media id is dropped at once, so publishing cannot send it while the new upload
        // runs; isUploading also disables publishing through the content setter.
        attachmentId = null
        content = content.copy(attachment = AttachmentUiModel(isUploading = true), error = null)
        // A Users post uploads into the target user's media, every other collection into the
        // selected group's.
        val source = if (params.collectionType == PostCollectionType.Users) {
            MediaSource(params.targetId.orEmpty(), MediaSource.Collection.User)
        } else {
            MediaSource(groupId.raw, MediaSource.Collection.Group)
        }
        launch {
            val uploaded = mediaRepository.uploadMedia(MediaToUpload.fromFile(path), source, localeRepository.getCurrentContentLanguage())
            // If the attachment was removed or replaced during the upload, this result is
            // discarded.
            if (attachmentPath != path) return@launch
            // content is read again here, so text typed during the upload is kept; a failure
            // leaves attachmentId null.
            content = uploaded.fold(
                { attachmentId = it; content.copy(attachment = AttachmentUiModel()) },
                { content.copy(attachment = AttachmentUiModel(uploadError = Strings.get("create_post_upload_failed"))) },
            )
        }
    }

    fun onRemoveAttachment() {
        // Clearing the path is what makes an upload still in flight drop its result.
        attachmentPath = null
        attachmentId = null
        content = content.copy(attachment = null)
    }

    fun onAttachmentPermissionDenied() {
        content = content.copy(error = Strings.get("create_post_permission_denied"))
    }

    fun onPinChoice(isChecked: Boolean) {
        isPinned = isChecked
    }

    fun onPublishPost() = publish(skipConfirmation = false)

    fun onBulkMessageConfirmed() {
        val content = content.copy(bulkMessagePrompt = null)
        this.content = content
        // With both prompts shown, confirming the bulk message only hides its prompt; publishing
        // then waits for onPinReplacementConfirmed.
        if (content.pinReplacementPrompt == null) publish(skipConfirmation = true)
    }

    fun onPinReplacementConfirmed() {
        content = content.copy(pinReplacementPrompt = null)
        publish(skipConfirmation = true)
    }

    fun onBulkMessageCancelled() {
        // Both prompts close together; isPublishing was already cleared when they appeared, so the
        // user can edit and publish again.
        content = content.copy(bulkMessagePrompt = null, pinReplacementPrompt = null)
    }

    fun onPinReplacementCancelled() = onBulkMessageCancelled()

    private fun publish(skipConfirmation: Boolean) {
        val groupId = groupId ?: return
        val message = content.message
        // isPublishEnabled includes isPublishing, so a second tap during a publish returns here.
        if (!content.isPublishEnabled) return
        content = content.copy(isPublishing = true, error = null)
        launch {
            // On the main feed targetId falls back to the selected group's id, as in
            // checkMentions; attachmentId and isPinned are read when the coroutine runs.
            val response = publishPostInteractor.publish(
                PublishPostInteractor.Request(
                    collectionType = params.collectionType,
                    targetId = params.targetId ?: groupId.raw,
                    courseId = params.courseId,
                    pathSessionId = params.pathSessionId,
                    groupId = groupId,
                    message = message.text,
                    attachmentId = attachmentId,
                    mentions = message.mentions.map { Mention(it.id, it.name, it.isGroup, it.isDisabled, it.startIndex, it.endIndex) },
                    isPinned = isPinned,
                    skipConfirmation = skipConfirmation,
                    shouldParseTrainingPreviews = params.shouldParseTrainingPreviews,
                ),
            )
            // Success leaves isPublishing set, so publishing stays disabled; Failure clears it
            // with a generic error; NeedsConfirmation clears it and shows a bulk prompt when a
            // count came back, and a pin prompt only when the selected group is known and a
            // previous pinned post would be unpinned.
            when (response) {
                is PublishPostInteractor.Response.Success -> {
                    // The group's name is sent only for a pinned post, otherwise null.
                    _navigation.emit(CreatePostNavigation.PostPublished(response.postId, group?.name?.takeIf { isPinned }))
                }
                is PublishPostInteractor.Response.Failure ->
                    content = content.copy(isPublishing = false, error = Strings.get("error_generic_message"))
                is PublishPostInteractor.Response.NeedsConfirmation -> content = content.copy(
                    isPublishing = false,
                    bulkMessagePrompt = response.bulkMessageCount?.let { CreatePostUiModel.BulkMessagePrompt(it) },
                    pinReplacementPrompt = group?.takeIf { response.unpinPreviousPost }?.let { CreatePostUiModel.PinReplacementPrompt(it.name) },
                )
            }
        }
    }
}
