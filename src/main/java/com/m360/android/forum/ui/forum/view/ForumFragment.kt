/*
 * Shows one forum screen: either every post of a collection, or a single post with its replies,
 * plus the bar for writing a post or reply. The fragment arguments decide which request
 * ForumPresenter starts with. The presenter's uiModel drives bind, which toggles loading, error
 * and content, fills the bar, and rebuilds the post views only when the post list changes. Bar
 * edits, taps, likes and picked attachments go back to the presenter, navigation arrives through a
 * collector, and a sent reply sets the host activity's result.
 */
package com.m360.android.forum.ui.forum.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.m360.android.design.compose.AnimatedBanner
import com.m360.android.design.compose.BannerStyle
import com.m360.android.design.compose.ExtendedBanner
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.list.PlaceholderView
import com.m360.android.forum.R
import com.m360.android.forum.ui.createpost.view.CreatePostBar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.m360.android.forum.ui.templates.TemplatesScreen
import com.m360.android.util.ActivityForResultStarter
import com.m360.android.util.presenterInViewModel
import com.m360.android.util.di.ActivityForResultContext
import com.m360.android.util.repeatWhenStarted
import com.m360.mobile.attachments.core.AttachmentPicker
import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.forum.core.interactor.GetForumInteractor
import com.m360.mobile.forum.ui.forum.model.ForumUiModel
import com.m360.mobile.forum.ui.forum.model.PostUiModel
import com.m360.mobile.forum.ui.forum.model.ReplySentEvent
import com.m360.mobile.forum.ui.forum.presenter.ForumPresenter
import com.m360.mobile.templates.ui.TemplatesPresenter
import com.m360.mobile.user.navigation.UserNavigation
import com.m360.mobile.user.navigation.UserNavigator
import com.m360.mobile.util.Id
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.ui.setImage
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/** A forum: the posts of a target, or one post with its replies, and the bar to write in it. */
class ForumFragment : Fragment(R.layout.fragment_forum) {

    /**
     * These are the argument keys. newInstance writes every one, null values included, and request
     * and the presenters read them back.
     */
    companion object {
        private const val ARG_POST_ID = "postId"
        private const val ARG_COLLECTION_TYPE = "collectionType"
        private const val ARG_COLLECTION_ID = "collectionId"
        private const val ARG_COURSE_ID = "courseId"
        private const val ARG_PATH_SESSION_ID = "pathSessionId"
        private const val ARG_REPLY_MODE = "replyMode"
        private const val ARG_QUESTION_ID = "questionId"

        /**
         * The element id becomes the collection id and no post id is set, so request builds a
         * ByTarget request.
         */
        fun newInstancePlayerForum(courseElementId: String, forumType: PostCollectionType, courseId: String?, pathSessionId: String?) =
            newInstance(collectionType = forumType.name, collectionId = courseElementId, courseId = courseId, pathSessionId = pathSessionId)

        /** A post's forum when [postId] is given, otherwise the forum of the collection; [questionId]'s templates are offered. */
        fun newInstance(
            postId: String? = null,
            isReplyMode: Boolean = false,
            collectionType: String? = null,
            collectionId: String? = null,
            courseId: String? = null,
            pathSessionId: String? = null,
            questionId: String? = null,
        ) = ForumFragment().apply {
            // Without postId, collectionType and collectionId must both be set, and collectionType
            // must be a PostCollectionType name, or request throws.
            arguments = bundleOf(
                ARG_POST_ID to postId,
                ARG_REPLY_MODE to isReplyMode,
                ARG_COLLECTION_TYPE to collectionType,
                ARG_COLLECTION_ID to collectionId,
                ARG_COURSE_ID to courseId,
                ARG_PATH_SESSION_ID to pathSessionId,
                ARG_QUESTION_ID to questionId,
            )
        }
    }

    /**
     * This lazy is unsynchronized, so it must first be touched from one thread only. The Koin
     * lambda builds the presenter for a scope, and the third argument starts it with the request
     * and course id read from the arguments.
     */
    internal val presenter: ForumPresenter by lazy(LazyThreadSafetyMode.NONE) {
        ForumPresenterViewModelLazy(
            this,
            { scope -> getKoin().get { parametersOf(scope) } },
            { start(request(), requireArguments().getString(ARG_COURSE_ID)) },
        ).invoke().presenter
    }

    /**
     * Its start block does nothing when no question id was given.
     */
    private val templatesPresenter: TemplatesPresenter by presenterInViewModel(
        { scope -> getKoin().get { parametersOf(scope) } },
        { requireArguments().getString(ARG_QUESTION_ID)?.let(::start) },
    )

    /**
     * Built on the first pick or result, and needs the fragment attached because it reads
     * requireActivity.
     */
    private val attachmentPicker: AttachmentPicker by lazy(LazyThreadSafetyMode.NONE) {
        val starter = getKoin().get<ActivityForResultStarter>(named(ActivityForResultContext.FragmentContext)) { parametersOf(this) }
        getKoin().get { parametersOf(lifecycleScope, requireActivity(), starter) }
    }

    private lateinit var postsView: LinearLayout
    private lateinit var loadingView: ProgressBar
    private lateinit var errorView: PlaceholderView
    private lateinit var bannerView: ComposeView
    private lateinit var createPostBar: CreatePostBar
    /**
     * Holds the last list drawn into postsView. It outlives the view, which is why bind also
     * checks childCount.
     */
    private var shownPosts: List<PostUiModel>? = null

    /**
     * A post id wins over the collection fields: with postId "p1" the request is ByPost for that
     * post, whatever else was passed.
     */
    private fun request(): GetForumInteractor.Request {
        val arguments = requireArguments()
        return when (val postId = arguments.getString(ARG_POST_ID)) {
            null -> GetForumInteractor.Request.ByTarget(
                postCollectionType = PostCollectionType.valueOf(arguments.getString(ARG_COLLECTION_TYPE)!!),
                collectionId = arguments.getString(ARG_COLLECTION_ID)!!,
                pathSessionId = arguments.getString(ARG_PATH_SESSION_ID),
            )
            else -> GetForumInteractor.Request.ByPost(Id<Post>(postId))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        postsView = view.findViewById(R.id.posts)!!
        loadingView = view.findViewById(R.id.forumLoading)!!
        errorView = view.findViewById(R.id.forumError)!!
        bannerView = view.findViewById(R.id.forumBanner)!!
        createPostBar = view.findViewById(R.id.createPostBar)!!

        errorView.setOnActionButtonClickListener { presenter.load() }
        createPostBar.state = CreatePostBar.State.CONTENT
        // Each edit goes to the presenter. bind writes the presenter's message back only when it
        // differs, so the loop stops.
        createPostBar.contentEditText.doAfterTextChanged { presenter.onMessageChanged(it.toString()) }
        createPostBar.setOnPublishClickListener { presenter.onPublish() }
        // Passes null as the post to reply to.
        createPostBar.setOnTargetClickListener { presenter.onReplyTo(null) }
        createPostBar.setOnAddAttachmentClickListener { attachmentPicker.pickFile(::onAttachmentResult) }
        createPostBar.setOnTemplatesClickListener(::showTemplates)
        // Only on first creation, so a view recreated after rotation doesn't pop the keyboard
        // again.
        if (savedInstanceState == null && requireArguments().getBoolean(ARG_REPLY_MODE)) focusReply()

        viewLifecycleOwner.repeatWhenStarted { presenter.uiModel.collect(::bind) }
        viewLifecycleOwner.repeatWhenStarted { presenter.navigation.collect(NavigationCollector(this@ForumFragment)) }
        viewLifecycleOwner.repeatWhenStarted { presenter.replySent.collect(::onReplySent) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // onResult runs in lifecycleScope. The picked content's URI arrives as a string, or null
        // when no data came back.
        lifecycleScope.launch { attachmentPicker.onResult(requestCode, resultCode, data?.dataString) }
    }

    internal fun navigate(navigation: Navigation?) {
        // Only UserNavigation is handled; any other navigation, or null, does nothing.
        if (navigation is UserNavigation) getKoin().get<UserNavigator> { parametersOf(requireActivity()) }.navigate(navigation)
    }

    @Composable
    internal fun animatedBanner(uploadError: String, onRemove: () -> Unit, onRetry: () -> Unit) {
        // The banner is always visible while composed; removing it is left to onRemove.
        AnimatedBanner(visible = true) {
            ExtendedBanner(
                text = uploadError,
                style = BannerStyle.error(),
                onClose = onRemove,
                actionText = getString(R.string.retry),
                onActionClick = onRetry,
            )
        }
    }

    private fun onAttachmentResult(result: AttachmentPicker.Result) {
        when (result) {
            is AttachmentPicker.Result.Picked -> presenter.onAttachmentPicked(result.attachmentFile.filePath)
            is AttachmentPicker.Result.FileTooBig -> {
                val isVisible = mutableStateOf(true)
                // Each too-big file replaces the banner content with a fresh visible state.
                bannerView.setContent { FileTooBigBanner(result.message, isVisible) }
            }
            is AttachmentPicker.Result.Denied -> Unit
        }
    }

    private fun onReplySent(event: ReplySentEvent) {
        // Each sent reply overwrites the result, so the host ends up with the last reply's post id
        // and count. A detached fragment sets nothing.
        activity?.setResult(
            Activity.RESULT_OK,
            Intent().putExtra(ReplySentEvent.EVENT_NAME, event.repliedPostId.raw).putExtra(NewsFeedForumActivity.EXTRA_REPLY_COUNT, event.newReplyCount),
        )
    }

    private fun showTemplates() {
        val questionId = requireArguments().getString(ARG_QUESTION_ID) ?: return
        val sheet = BottomSheetDialog(requireContext())
        sheet.setContentView(ComposeView(requireContext()).apply {
            setContent {
                M360Theme {
                    val uiModel by templatesPresenter.uiModel.collectAsState()
                    // The callbacks are, in order: close the sheet, restart templates for an id,
                    // and on a pick copy the template into the bar and close. The copied text
                    // reaches the presenter through the bar's text watcher.
                    TemplatesScreen(questionId, uiModel, sheet::dismiss, { templatesPresenter.start(it) }, {
                        createPostBar.contentEditText.setText(it.template)
                        sheet.dismiss()
                    }, rememberLazyListState())
                }
            }
        })
        sheet.show()
    }

    /**
     * Posted to the edit text's queue so that focus and keyboard are requested after the current
     * work finishes, not during view setup or a click.
     */
    private fun focusReply() = createPostBar.contentEditText.post(FocusWithKeyboardRunnable(createPostBar.contentEditText))

    private fun bind(uiModel: ForumUiModel) {
        // At most one of loading, error and posts is visible for any model.
        loadingView.isVisible = uiModel is ForumUiModel.Loading
        errorView.isVisible = uiModel is ForumUiModel.Error
        postsView.isVisible = uiModel is ForumUiModel.Content
        if (uiModel is ForumUiModel.Error) errorView.bind(uiModel.error)
        val content = uiModel as? ForumUiModel.Content

        val bar = content?.replyBar
        // The bar exists only for content that has a reply bar; loading and error hide it.
        createPostBar.isVisible = bar != null
        if (bar != null) {
            createPostBar.authorImage = bar.authorImage
            createPostBar.target = bar.target
            createPostBar.isTargetVisible = bar.target != null
            createPostBar.isPublishEnabled = bar.isPublishEnabled
            createPostBar.isPublishing = bar.isPublishing
            createPostBar.isTemplatesEnabled = requireArguments().getString(ARG_QUESTION_ID) != null
            // Writing the same text would move the cursor and fire the watcher again, so only a
            // different message is set.
            if (createPostBar.contentEditText.text.toString() != bar.message) createPostBar.contentEditText.setText(bar.message)
        }
        // Rebuilds when the list changed or postsView is empty, for example a new view after
        // recreation while shownPosts still holds the old list. An unchanged list leaves the
        // existing views alone.
        if (content?.posts != shownPosts || postsView.childCount == 0) {
            shownPosts = content?.posts
            postsView.removeAllViews()
            // Must come after the bar update above, because postView reads createPostBar.isVisible
            // to decide whether to show reply buttons.
            content?.posts?.forEach { postsView.addView(postView(it, isReply = false)) }
        }
        val uploadError = bar?.attachment?.uploadError
        // An upload error shows the retry banner, and an attachment without an error clears the
        // banner. With no attachment, whatever banner is showing stays, such as a too-big notice.
        if (uploadError != null) bannerView.setContent { M360Theme { FailedUploadBanner(uploadError) } } else if (bar?.attachment != null) bannerView.setContent {}
    }

    private fun postView(post: PostUiModel, isReply: Boolean): View {
        // Inflated against postsView for its layout params but not attached; the caller adds it.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_forum_post, postsView, false)
        view.findViewById<ImageView>(R.id.postAuthorImage)!!.setImage(post.authorImage)
        view.findViewById<TextView>(R.id.postAuthor)!!.apply {
            text = post.authorName
            setOnClickListener { presenter.onAuthorClick(post.authorId) }
        }
        view.findViewById<TextView>(R.id.postMessage)!!.text = post.message
        view.findViewById<TextView>(R.id.postTranslationToggle)!!.apply {
            text = post.translationToggle
            isVisible = post.translationToggle != null
            setOnClickListener { presenter.onToggleTranslation(post.id) }
        }
        view.findViewById<ImageView>(R.id.postAttachment)!!.apply {
            isVisible = post.attachment != null
            setImage(post.attachment)
        }
        view.findViewById<LikeView>(R.id.postLike)!!.apply {
            liked = post.liked
            likeCount = post.likeCount
            listener = object : LikeView.Listener {
                // isReply tells the presenter whether the liked id belongs to a post or a reply.
                override fun onLike() = presenter.onLike(post.id, isReply, like = true)
                override fun onUnlike() = presenter.onLike(post.id, isReply, like = false)
            }
        }
        view.findViewById<View>(R.id.postReply)!!.apply {
            // Replies can't be replied to, and the button is hidden whenever the bar is.
            isVisible = !isReply && createPostBar.isVisible
            setOnClickListener {
                presenter.onReplyTo(post.id)
                focusReply()
            }
        }
        val replies = view.findViewById<LinearLayout>(R.id.postReplies)!!
        // Each reply is built by this same method with isReply true and nested under its post.
        post.replies.forEach { replies.addView(postView(it, isReply = true)) }
        return view
    }
}
