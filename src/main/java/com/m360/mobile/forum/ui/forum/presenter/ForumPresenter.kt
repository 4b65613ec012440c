/*
 * Drives the forum screen. start stores the request, and load fetches the signed-in user until it
 * is known and the forum every time; each change then goes through render, which maps the stored
 * forum, the set of items shown in the original, the user and the reply draft into one Content.
 * Likes, uploads and publishing call the server and then reload the forum, so counts and replies
 * come from it. A successful reply also emits a ReplySentEvent with the post's new reply count.
 */
package com.m360.mobile.forum.ui.forum.presenter

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.forum.core.boundary.ForumRepository
import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.forum.core.interactor.GetForumInteractor
import com.m360.mobile.forum.data.api.ForumApi
import com.m360.mobile.forum.ui.forum.model.ForumUiModel
import com.m360.mobile.forum.ui.forum.model.ReplySentEvent
import com.m360.mobile.forum.ui.forum.presenter.ForumUiModelMapper.Draft
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.entity.MediaSource
import com.m360.mobile.media.core.entity.MediaToUpload
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.user.navigation.UserNavigation
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpOptionalFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * A forum: its posts and replies, each shown translated or original as the reader chooses, and
 * the bar that replies to a post or, in a forum of a target, writes a new post in its best group.
 */
class ForumPresenter(
    private val scope: CoroutineScope,
    private val getForumInteractor: GetForumInteractor,
    private val forumRepository: ForumRepository,
    private val forumApi: ForumApi,
    private val accountRepository: AccountRepository,
    private val userRepository: UserRepository,
    private val mediaRepository: MediaRepository,
    private val localeRepository: LocaleRepository,
    private val mapper: ForumUiModelMapper,
    private val errorMapper: ErrorUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<ForumUiModel>(ForumUiModel.Loading)
    val uiModel: KmpStateFlow<ForumUiModel> = KmpStateFlow(_uiModel)

    /**
     * No replay: a navigation emitted while nothing collects is lost.
     */
    private val _navigation = MutableSharedFlow<Navigation?>()
    val navigation: KmpOptionalFlow<Navigation> = KmpOptionalFlow(_navigation)

    /**
     * replay = 1 hands the last event to a collector that subscribes after it was sent, and again
     * to every later subscriber.
     */
    private val _replySent = MutableSharedFlow<ReplySentEvent>(replay = 1)
    val replySent: KmpFlow<ReplySentEvent> = KmpFlow(_replySent)

    private lateinit var request: GetForumInteractor.Request
    private var courseId: String? = null
    /**
     * The last successful forum; it stays in place when a reload inside onLike or onPublish fails,
     * and render draws nothing while it is null.
     */
    private var forum: GetForumInteractor.Response.Success? = null
    private var me: User? = null
    /**
     * Ids of posts and replies the reader switched to the original; both kinds share this one set.
     */
    private var originalsShown = setOf<String>()
    private var draft = Draft()
    /**
     * Kept apart from the draft so a running upload can tell that its file was replaced or
     * removed.
     */
    private var attachmentPath: String? = null

    fun start(request: GetForumInteractor.Request, courseId: String? = null) {
        this.request = request
        this.courseId = courseId
        load()
    }

    fun load() {
        // Loading is shown only before a forum exists, so later reloads keep the list on screen.
        if (forum == null) _uiModel.value = ForumUiModel.Loading
        launch {
            // If either lookup fails, me stays null and the next load tries again; meanwhile the
            // bar shows no portrait.
            if (me == null) me = accountRepository.getAccountUser().getOrNull()?.let { userRepository.getUser(it.id).getOrNull() }
            // A failed fetch replaces even a list already on screen with Error.
            when (val response = getForumInteractor.getForum(request)) {
                is GetForumInteractor.Response.Success -> {
                    forum = response
                    render()
                }
                is GetForumInteractor.Response.Failure ->
                    _uiModel.value = ForumUiModel.Error(errorMapper.mapError(response.error))
            }
        }
    }

    fun onMessageChanged(message: String) {
        draft = draft.copy(message = message)
        render()
    }

    /** Replies go to [postId] until the reader cancels. */
    fun onReplyTo(postId: String?) {
        // A null id clears the target, so publishing falls back to the forum's answerable post or
        // a new post.
        draft = draft.copy(replyTo = postId?.let { Id<Post>(it) })
        render()
    }

    fun onToggleTranslation(id: String) {
        // E.g. an empty set becomes {p1}, showing p1's original; a second toggle removes p1 and
        // shows its translation again.
        originalsShown = if (id in originalsShown) originalsShown - id else originalsShown + id
        render()
    }

    fun onLike(id: String, isReply: Boolean, like: Boolean) {
        launch {
            // The like call's result is ignored; the forum is fetched again either way, and a
            // failed fetch keeps the previous forum and counts.
            forumApi.like(if (isReply) "replies" else "posts", id, like)
            val response = getForumInteractor.getForum(request) as? GetForumInteractor.Response.Success
            if (response != null) forum = response
            render()
        }
    }

    fun onAuthorClick(userId: String) {
        launch { _navigation.emit(UserNavigation.Profile(userId)) }
    }

    fun onAttachmentPicked(filePath: String) {
        attachmentPath = filePath
        onRetryAttachmentUpload()
    }

    fun onRetryAttachmentUpload() {
        val path = attachmentPath ?: return
        // The old media id is dropped at once so onPublish cannot send it while the new upload
        // runs; isUploading disables the bar's publish button through the mapper.
        draft = draft.copy(attachmentId = null, attachment = AttachmentUiModel(isUploading = true))
        render()
        launch {
            // Replies upload into the reader's own media; if me has not loaded, the id is empty.
            val source = MediaSource(me?.id?.raw.orEmpty(), MediaSource.Collection.User)
            val uploaded = mediaRepository.uploadMedia(MediaToUpload.fromFile(path), source, localeRepository.getCurrentContentLanguage())
            // A removal or newer pick during the upload changes attachmentPath and discards this
            // result.
            if (attachmentPath != path) return@launch
            draft = uploaded.fold(
                { draft.copy(attachmentId = it, attachment = AttachmentUiModel()) },
                { draft.copy(attachment = AttachmentUiModel(uploadError = Strings.get("forum_upload_failed"))) },
            )
            render()
        }
    }

    fun onRemoveAttachment() {
        attachmentPath = null
        draft = draft.copy(attachmentId = null, attachment = null)
        render()
    }

    /** A blank message is not sent. */
    fun onPublish() {
        val forum = forum ?: return
        // sent is the draft as it was at the tap; text typed during the request is lost on
        // success, when the draft resets, and kept on failure.
        val sent = draft
        if (sent.message.isBlank() || sent.isPublishing) return
        draft = sent.copy(isPublishing = true)
        render()
        launch {
            // The chosen reply target wins, then the forum's answerable post; draft.replyTo holds
            // an Id<*>, so it is rebuilt as Id<Post>.
            val repliedPostId = sent.replyTo?.let { Id<Post>(it.raw) } ?: forum.answerablePost?.id
            val target = request as? GetForumInteractor.Request.ByTarget
            val result = when {
                repliedPostId != null -> forumRepository.addReply(repliedPostId, sent.message.trim(), sent.attachmentId, emptyList())
                // Without a post to answer, a new post is created only for a forum of a target
                // with a best group, and it carries no mentions, pin or previews.
                target != null && forum.bestGroup != null -> forumRepository.addPost(
                    collectionType = target.postCollectionType,
                    targetId = target.collectionId,
                    courseId = courseId,
                    pathSessionId = target.pathSessionId,
                    groupId = forum.bestGroup,
                    message = sent.message.trim(),
                    attachmentId = sent.attachmentId,
                    mentions = emptyList(),
                    isPinned = false,
                    previewCourseIds = emptyList(),
                    previewPathIds = emptyList(),
                )
                else -> return@launch
            }
            result.fold(
                {
                    attachmentPath = null
                    draft = Draft()
                    val response = getForumInteractor.getForum(request) as? GetForumInteractor.Response.Success
                    if (response != null) this@ForumPresenter.forum = response
                    render()
                    // The event needs the reloaded forum, e.g. a post that had 3 replies gives
                    // ReplySentEvent(postId, 4); a new post or a failed reload emits nothing.
                    val replies = response?.posts?.find { it.id == repliedPostId }?.replies
                    if (repliedPostId != null && replies != null) _replySent.emit(ReplySentEvent(repliedPostId, replies.size))
                },
                {
                    // Only isPublishing is reset, so the message and attachment stay for another
                    // try.
                    draft = draft.copy(isPublishing = false)
                    render()
                },
            )
        }
    }

    private fun render() {
        val forum = forum ?: return
        // Posting is possible only for a forum of a target with a best group; the mapper also
        // shows the bar when the forum has an answerable post.
        val canPost = request is GetForumInteractor.Request.ByTarget && forum.bestGroup != null
        _uiModel.value = mapper.map(forum, originalsShown, me, draft, canPost)
    }
}
