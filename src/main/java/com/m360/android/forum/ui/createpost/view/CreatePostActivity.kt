/*
 * Runs a screen for composing a forum post. It reads a collection type and an optional target id
 * from its launch intent, starts a presenter with them, and draws each emitted UI model as a
 * loading, error or content state. User actions go to the presenter, which answers with new UI
 * models or navigation events. These actions include typing with mentions, adding attachments,
 * choosing a group, pinning and publishing. Attachment actions all report to one shared handler,
 * popups report back through request codes in onPopupResult, and every activity result is passed
 * to the attachment picker, with the group picker's result also going to the presenter. The
 * companion builds the launch and result intents and reads results back.
 */
package com.m360.android.forum.ui.createpost.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.m360.android.design.AttachmentView
import com.m360.android.design.Popup
import com.m360.android.design.compose.AnimatedBanner
import com.m360.android.design.compose.BannerStyle
import com.m360.android.design.compose.ExtendedBanner
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.list.VerticalMiddleDividerItemDecoration
import com.m360.android.forum.databinding.CreatePostActivityBinding
import com.m360.android.forum.ui.createpost.view.mentions.MentionsEditTextInitializer
import com.m360.android.forum.ui.createpost.view.mentions.setMessage
import com.m360.android.forum.ui.createpost.view.suggestions.SuggestionsAdapter
import com.m360.android.forum.ui.grouppicker.model.PickableGroup
import com.m360.android.forum.ui.grouppicker.view.GroupPickerActivity
import com.m360.android.util.ActivityForResultStarter
import com.m360.android.util.di.ActivityForResultContext
import com.m360.android.util.extensions.hideKeyboard
import com.m360.android.util.extensions.requestFocusWithKeyboard
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.attachments.core.AttachmentPicker
import com.m360.mobile.attachments.core.entity.AttachmentFile
import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.PopupUiModel
import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.forum.ui.createpost.model.CreatePostNavigation
import com.m360.mobile.forum.ui.createpost.model.CreatePostParams
import com.m360.mobile.forum.ui.createpost.model.CreatePostUiModel
import com.m360.mobile.forum.ui.createpost.presenter.CreatePostPresenter
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.setImage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Implements SuggestionsAdapter.Listener so tapped mention suggestions reach the presenter, and
 * Popup.Listener so the confirmation popups can report their answer.
 */
class CreatePostActivity : AppCompatActivity(), SuggestionsAdapter.Listener, Popup.Listener {
    /**
     * Read from the intent on first use; the check throws IllegalStateException when the extra is
     * missing, so launches must go through the companion's createIntent functions.
     * LazyThreadSafetyMode.NONE does no locking, so it is only sound when read from a single
     * thread.
     */
    private val collectionType: PostCollectionType by lazy(LazyThreadSafetyMode.NONE) {
        check(intent.hasExtra(EXTRA_COLLECTION_TYPE)) { "Extra $EXTRA_COLLECTION_TYPE is required" }
        intent.getSerializableExtra(EXTRA_COLLECTION_TYPE) as PostCollectionType
    }
    /**
     * Null when the intent carries no target, as with createIntentForMainFeed.
     */
    private val targetId: String? by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra(EXTRA_TARGET_ID) }

    /**
     * The first lambda resolves the presenter from the Koin scope with the given scope. The second
     * starts it with the collection type and target id, which is where the required-extra check
     * first runs. The last two collect uiModel and navigation with collectLatest, so a newer
     * emission cancels handling of the previous one.
     */
    private val presenter: CreatePostPresenter by presenterInViewModel(
        { scope -> getKoinScope().get<CreatePostPresenter> { parametersOf(scope) } },
        { start(CreatePostParams(collectionType, targetId, null, null, true)) },
        { uiModel.collectLatest(::setUiModel) },
        { navigation.collectLatest(::navigate) },
    )

    /**
     * Assigned in onCreate before initViews; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: CreatePostActivityBinding

    // region attachment handling
    private val attachmentPicker: AttachmentPicker by inject {
        // The picker is built with the lifecycle scope, this activity and an
        // ActivityForResultStarter resolved with the ActivityContext qualifier and this activity
        // as parameter; its results are fed back through onResult in onActivityResult.
        parametersOf(
            lifecycleScope,
            this,
            getKoinScope().get<ActivityForResultStarter>(named(ActivityForResultContext.ActivityContext)) {
                parametersOf(this)
            })
    }

    /**
     * One callback shared by photo, video, gallery and file picks. A denial or a pick is passed to
     * the presenter, while a too-big file only shows a local banner and the presenter is not told.
     */
    private val attachmentHandler = { result: AttachmentPicker.Result ->
        when (result) {
            is AttachmentPicker.Result.Denied -> onPermissionDenied()
            is AttachmentPicker.Result.Picked -> onAttachmentPicked(result.attachmentFile)
            is AttachmentPicker.Result.FileTooBig -> showFileTooBigBanner(result.message)
        }
    }
    /**
     * Created with this activity as listener and attached to the suggestions list in initViews.
     */
    private val suggestionsAdapter = SuggestionsAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CreatePostActivityBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        initViews()
    }

    private fun initViews() {
        binding.backButton.setOnClickListener { finish() }

        initContentView()

        binding.groupView.setOnClickListener { presenter.onChangeGroup() }

        // Photo and video go straight to the picker, while the file button first opens a bottom
        // sheet to choose between gallery and file.
        binding.addPictureButton.setOnClickListener { attachmentPicker.takePhoto(attachmentHandler) }
        binding.addVideoButton.setOnClickListener { attachmentPicker.recordVideo(attachmentHandler) }
        binding.addFileButton.setOnClickListener { showFileAttachmentDialog() }
        // Removal and retry both act on the presenter's single attachment; the uiModel argument is
        // not read.
        binding.attachmentView.setListener(object : AttachmentView.Listener {
            override fun onRemoveClick(uiModel: AttachmentUiModel) {
                presenter.onRemoveAttachment()
            }

            override fun onRetryClick(uiModel: AttachmentUiModel) {
                presenter.onRetryAttachmentUpload()
            }
        })

        binding.mentionSuggestionsView.adapter = suggestionsAdapter
        binding.mentionSuggestionsView.addItemDecoration(VerticalMiddleDividerItemDecoration(this))
        // Every change of the checked state is reported, including the programmatic uncheck in
        // setContent when the post is not pinnable.
        binding.pinCheckBox.setOnCheckedChangeListener { _, isChecked -> presenter.onPinChoice(isChecked) }

        binding.errorPlaceholderView.setOnActionButtonClickListener { presenter.refresh() }
        binding.publishButton.setOnClickListener { presenter.onPublishPost() }

        // Whenever the scroll view's top or bottom edge moves, it scrolls so that the top of the
        // message field sits at the top of the viewport. Changes that leave both edges in place
        // are ignored, so ordinary relayouts do not scroll.
        binding.scrollView.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            if (bottom != oldBottom || top != oldTop) {
                binding.scrollView.scrollTo(0, binding.messageView.top)
            }
        }
    }

    /**
     * Links the message field's mention handling to the presenter: text edits, a word that may
     * start a mention along with the cursor position, and hidden suggestions each become a
     * presenter call.
     */
    private fun initContentView() {
        val mentionsEditTextInitializer = MentionsEditTextInitializer()
        mentionsEditTextInitializer.init(
            mentionsEditText = binding.messageView,
            listener = object : MentionsEditTextInitializer.Listener {
                override fun onMessageChanged(message: CreatePostUiModel.Message) {
                    presenter.onMessageChanged(message)
                }

                override fun onPossibleMentionStarted(word: String, cursorPosition: Int) {
                    presenter.onPossibleMentionStarted(word, cursorPosition)
                }

                override fun onMentionSuggestionHidden() {
                    presenter.onMentionSuggestionHidden()
                }
            }
        )
    }

    /**
     * Replaces the banner's compose content on every call. With a null error the banner is
     * animated out, so a failed-upload banner disappears once the model no longer carries an
     * error. Closing removes the attachment and retry restarts the upload.
     */
    private fun showFailedUploadBanner(uploadError: String?) {
        binding.composeViewForBanner.setContent {
            M360Theme {
                animatedBanner(
                    uploadError = uploadError,
                    onClose = { presenter.onRemoveAttachment() },
                    onRetry = { presenter.onRetryAttachmentUpload() }
                )
            }
        }
    }

    /**
     * Visible only while uploadError is non-null, so the banner text is null only while the banner
     * is hidden.
     */
    @Composable
    fun animatedBanner(uploadError: String?, onClose: () -> Unit, onRetry: () -> Unit) {
        AnimatedBanner(
            visible = uploadError != null,
            content = {
                ExtendedBanner(
                    text = uploadError,
                    actionText = getString(com.m360.android.forum.R.string.retry),
                    onActionClick = onRetry,
                    onClose = onClose,
                    style = BannerStyle.error()
                )
            }
        )
    }

   /**
    * Called by suggestionsAdapter when a suggestion row is tapped.
    */
   override fun onSuggestionSelected(suggestion: CreatePostUiModel.MentionSuggestion) =
        presenter.onMentionSuggestionSelected(
            suggestion = suggestion,
        )

    /**
     * Each branch sets the visibility of the loading, placeholder and content views, so exactly
     * one of the three states is on screen.
     */
    private fun setUiModel(uiModel: CreatePostUiModel) {
        when (uiModel) {
            is CreatePostUiModel.Loading -> showLoading()
            is CreatePostUiModel.Content -> setContent(uiModel)
            is CreatePostUiModel.Error -> showError(uiModel.error)
        }
    }

    private fun showLoading() {
        binding.loadingView.visibility = View.VISIBLE
        binding.errorView.visibility = View.GONE
        binding.errorPlaceholderView.visibility = View.GONE
        binding.contentLayout.visibility = View.GONE
    }

    private fun setContent(uiModel: CreatePostUiModel.Content) {
        binding.loadingView.visibility = View.GONE
        binding.errorView.visibility = View.GONE
        binding.errorPlaceholderView.visibility = View.GONE
        binding.contentLayout.visibility = View.VISIBLE

        binding.userImageView.setImage(uiModel.userImage)

        binding.groupView.text = uiModel.groupName
        // Null hides the list and hands the adapter an empty list; a non-null but empty list keeps
        // the list visible with no rows.
        binding.mentionSuggestionsView.visibility =
            if (uiModel.mentionSuggestions != null) View.VISIBLE else View.GONE
        suggestionsAdapter.setSuggestions(uiModel.mentionSuggestions ?: emptyList())

        val attachment = uiModel.attachment
        // Shown only for an attachment without an upload error; a failed upload is shown by the
        // banner below instead, though the view still receives the model.
        binding.attachmentView.visibility =
            if (attachment != null && attachment.uploadError == null) View.VISIBLE else View.GONE
        if (attachment != null) {
            binding.attachmentView.setUiModel(attachment)
        }
        binding.errorView.visibility = if (uiModel.error != null) View.VISIBLE else View.GONE
        binding.errorView.text = uiModel.error

        binding.messageView.setMessage(uiModel.message)
        // Runs on every content emission, so focus and the keyboard are requested again each time.
        binding.messageView.requestFocusWithKeyboard()

        binding.publishButton.isEnabled = uiModel.isPublishEnabled
        // Shows the publishing label while a publish is in progress and the publish label
        // otherwise.
        binding.publishButton.setText(
            if (uiModel.isPublishing) com.m360.android.forum.R.string.publishing
            else com.m360.android.forum.R.string.publish
        )

        // Both prompts are checked on every content emission, so a prompt still present in
        // successive models is acted on again each time.
        askForGroupIfNecessary(uiModel.groupSelectionPrompt)
        askConfirmationIfNeeded(uiModel)

        binding.pinView.visibility = if (uiModel.isPinnable) View.VISIBLE else View.GONE
        // Unchecking fires the checkbox listener, so the presenter receives onPinChoice(false)
        // whenever the box was checked.
        if(!uiModel.isPinnable) binding.pinCheckBox.isChecked = false

        // A null error hides the banner; this also replaces any file-too-big banner shown earlier.
        showFailedUploadBanner(uiModel.attachment?.uploadError)
    }

    /**
     * The placeholder's action button was wired in initViews to presenter.refresh, so binding the
     * error is all that is needed here.
     */
    private fun showError(error: ErrorUiModel) {
        binding.loadingView.visibility = View.GONE
        binding.errorView.visibility = View.GONE
        binding.errorPlaceholderView.bind(error)
        binding.errorPlaceholderView.visibility = View.VISIBLE
        binding.contentLayout.visibility = View.GONE
    }

    /**
     * Offers gallery or file in a bottom sheet. Both choices use attachmentHandler and dismiss the
     * sheet after starting the picker, and tapping outside or pressing back cancels it.
     */
    private fun showFileAttachmentDialog() {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(com.m360.android.forum.R.layout.view_create_post_attachment_dialog)
        val content = dialog.findViewById<View>(com.m360.android.forum.R.id.content)
        // Pads the left, right and bottom edges (not the top) by the system bar insets so the
        // options stay clear of the bars. The insets are returned unconsumed, so other views still
        // receive them.
        content?.setOnApplyWindowInsetsListener { view, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsets.Type.systemBars())
            view.setPadding(
                systemBarsInsets.left,
                0,
                systemBarsInsets.right,
                systemBarsInsets.bottom
            )
            insets
        }
        // Asks for an insets pass so the listener runs for the first layout of the sheet.
        content?.requestApplyInsets()
        dialog.findViewById<View>(com.m360.android.forum.R.id.gallery)?.setOnClickListener {
            attachmentPicker.pickGallery(attachmentHandler)
            dialog.dismiss()
        }
        dialog.findViewById<View>(com.m360.android.forum.R.id.file)?.setOnClickListener {
            attachmentPicker.pickFile(attachmentHandler)
            dialog.dismiss()
        }

        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Null means no prompt. Otherwise it opens the group picker with the prompt's groups, ids as
     * raw strings, with the prompt's group preselected. It then reports that preselected id to the
     * presenter at once, so a later pick reaches the presenter a second time through
     * onActivityResult.
     */
    private fun askForGroupIfNecessary(groupSelectionPrompt: CreatePostUiModel.GroupSelectionPrompt?) {
        if (groupSelectionPrompt == null) return

        startActivityForResult(
            GroupPickerActivity.createIntent(
                this,
                groupSelectionPrompt.groups.map { PickableGroup(it.id.raw, it.name) },
                groupSelectionPrompt.selectedGroupId
            ),
            REQUEST_CODE_GROUP
        )

        presenter.onGroupChanged(groupSelectionPrompt.selectedGroupId)
    }

    private fun onAttachmentPicked(attachmentFile: AttachmentFile) {
        presenter.onAttachmentPicked(
            attachmentFile.filePath,
            attachmentFile.fileName
        )
    }

    /**
     * Each call makes a fresh visibility state, so every too-big file shows the banner again and
     * closing only hides this copy. launchWhenResumed holds off setting the content until the
     * activity is resumed, which matters because activity results arrive before onResume. The next
     * setContent replaces this banner with the upload banner.
     */
    private fun showFileTooBigBanner(message: String) {
        val isVisible = mutableStateOf(true)
        lifecycleScope.launchWhenResumed {
            binding.composeViewForBanner.setContent {
                M360Theme {
                    AnimatedBanner(visible = isVisible.value, content = {
                        ExtendedBanner(
                            text = message,
                            onClose = { isVisible.value = false },
                            style = BannerStyle.error()
                        )
                    })
                }
            }

        }
    }

    private fun onPermissionDenied() {
        presenter.onAttachmentPermissionDenied()
    }

    /**
     * Shows at most one popup per content model, with the bulk-message prompt taking precedence
     * over the pin-replacement prompt.
     */
    private fun askConfirmationIfNeeded(uiModel: CreatePostUiModel.Content) {
        when {
            uiModel.bulkMessagePrompt != null -> askBulkMessageConfirmation(
                bulkMessagePrompt = uiModel.bulkMessagePrompt!!
            )
            uiModel.pinReplacementPrompt != null -> askPinReplacementConfirmation(
                pinReplacementPrompt = uiModel.pinReplacementPrompt!!
            )
        }
    }

    /**
     * The message includes the mention count. The button texts are passed as literal strings, and
     * the answer comes back through onPopupResult with REQUEST_CODE_BULK_MESSAGE.
     */
    private fun askBulkMessageConfirmation(bulkMessagePrompt: CreatePostUiModel.BulkMessagePrompt) {
        Popup.show(
            this,
            PopupUiModel(
                drawableId = com.m360.android.forum.R.drawable.ic_popup_info,
                title = getString(com.m360.android.forum.R.string.bulk_notify_alert_title),
                message = getString(
                    com.m360.android.forum.R.string.bulk_notify_alert_message,
                    bulkMessagePrompt.mentionCount
                ),
                positiveText = "bulk_notify_alert_confirm",
                negativeText = "cancel",
                false,
                true,
                requestCode = REQUEST_CODE_BULK_MESSAGE
            )
        )
    }

    /**
     * The title includes the group whose pinned post would be replaced, and the answer comes back
     * through onPopupResult with REQUEST_CODE_UNPIN.
     */
    private fun askPinReplacementConfirmation(pinReplacementPrompt: CreatePostUiModel.PinReplacementPrompt) {
        Popup.show(
            this,
            PopupUiModel(
                drawableId = com.m360.android.forum.R.drawable.ic_pin,
                title = getString(
                    com.m360.android.forum.R.string.post_replace_existing_pinned_post,
                    pinReplacementPrompt.groupName
                ),
                message = getString(com.m360.android.forum.R.string.post_replace_pinned_already_exists),
                positiveText = "post_replace_confirm",
                negativeText = "cancel",
                false,
                true,
                requestCode = REQUEST_CODE_UNPIN
            )
        )
    }

    // A popup result of 1 means the user confirmed
    override fun onPopupResult(requestCode: Int, resultCode: Int) {
        when (requestCode) {
            // Any resultCode other than Popup.RESULT_POSITIVE counts as a cancel, and unknown
            // request codes are ignored.
            REQUEST_CODE_BULK_MESSAGE -> if(resultCode == Popup.RESULT_POSITIVE) presenter.onBulkMessageConfirmed() else presenter.onBulkMessageCancelled()
            REQUEST_CODE_UNPIN -> if(resultCode == Popup.RESULT_POSITIVE) presenter.onPinReplacementConfirmed() else presenter.onPinReplacementCancelled()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, including the group picker's, is forwarded to the attachment picker with
        // only the request code, result code and data string.
        lifecycleScope.launch {
            attachmentPicker.onResult(requestCode, resultCode, data?.dataString)
        }
        // A cancelled or empty group pick changes nothing, which leaves the preselected group
        // already reported in askForGroupIfNecessary.
        if (requestCode == REQUEST_CODE_GROUP && resultCode == Activity.RESULT_OK && data != null) {
            val newGroupId = GroupPickerActivity.getSelectedGroupId(data)
            presenter.onGroupChanged(newGroupId)
        }
    }

    /**
     * Returns a Job so the when can be used as an expression. A ReplyPublished event throws
     * UnsupportedOperationException inside the navigation collector.
     */
    private fun navigate(navigation: CreatePostNavigation): Job =
        when (navigation) {
            is CreatePostNavigation.PostPublished -> setPostPublished(navigation)
            is CreatePostNavigation.ReplyPublished -> throw UnsupportedOperationException()
        }

    /**
     * Hides the keyboard and fades the published overlay from transparent to opaque. It then
     * launches postPublishedNavigation in lifecycleScope, which is cancelled if the activity is
     * destroyed.
     */
    private fun setPostPublished(navigation: CreatePostNavigation.PostPublished): Job {
        hideKeyboard(currentFocus?.windowToken)
        with(binding.publishedView) {
            alpha = 0f
            visibility = View.VISIBLE
            animate().alpha(1f).start()
        }
        return lifecycleScope.launch {
            postPublishedNavigation(navigation, this@CreatePostActivity)
        }
    }

    /**
     * The three request codes are distinct so onActivityResult and onPopupResult can tell their
     * sources apart; FINISHED_DELAY is the only public constant.
     */
    companion object {
        private const val REQUEST_CODE_GROUP: Int = 9876
        private const val REQUEST_CODE_UNPIN: Int = 9877
        private const val REQUEST_CODE_BULK_MESSAGE: Int = 9878
        const val FINISHED_DELAY: Long = 2000

        /**
         * Keys shared by the functions that write extras and those that read them back, which
         * keeps both sides in step.
         */
        private const val EXTRA_COLLECTION_TYPE: String = "collectionType"
        private const val EXTRA_TARGET_ID: String = "targetId"
        private const val EXTRA_POST_ID: String = "postId"
        private const val EXTRA_GROUP_NAME: String = "groupName"

        /**
         * The main feed and a group both use the Groups type; they differ only by a null versus a
         * concrete target id.
         */
        fun createIntentForMainFeed(context: Context): Intent {
            return createIntent(context, PostCollectionType.Groups, null)
        }

        fun createIntentForUser(context: Context, userId: String): Intent {
            return createIntent(context, PostCollectionType.Users, userId)
        }

        fun createIntentForGroup(context: Context, groupId: String): Intent {
            return createIntent(context, PostCollectionType.Groups, groupId)
        }

        private fun createIntent(
            context: Context,
            collectionType: PostCollectionType,
            targetId: String?,
        ): Intent {
            return Intent(context, CreatePostActivity::class.java)
                .putExtra(EXTRA_COLLECTION_TYPE, collectionType)
                .putExtra(EXTRA_TARGET_ID, targetId)
        }

        /**
         * The pinned variant adds the group name, which getPinnedResult reads back.
         */
        internal fun createResultIntent(postId: Id<Post>): Intent {
            return Intent()
                .putExtra(EXTRA_POST_ID, postId.raw)
        }

        internal fun createPinnedResultIntent(postId: Id<Post>, groupName: String?): Intent {
            return Intent()
                .putExtra(EXTRA_POST_ID, postId.raw)
                .putExtra(EXTRA_GROUP_NAME, groupName)

        }

        /**
         * The !! throws NullPointerException when the post id extra is missing, so this only suits
         * intents built by createResultIntent or createPinnedResultIntent.
         */
        fun getResultPostId(data: Intent): String {
            return data.getStringExtra(EXTRA_POST_ID)!!
        }

        /**
         * Null for plain result intents and for pinned results whose group name was null.
         */
        fun getPinnedResult(data: Intent) = data.getStringExtra(EXTRA_GROUP_NAME)
    }
}
