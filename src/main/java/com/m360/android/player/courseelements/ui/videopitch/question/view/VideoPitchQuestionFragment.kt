/*
 * Shows one video-pitch question from a course and lets the learner record or attach a video and
 * send it as the answer. A presenter kept in a ViewModel is built from the fragment's offline
 * flag, course id and an attachment picker. It emits UI models that switch a view flipper between
 * the loader, question content, unavailable and error views. Its navigation flow goes to the
 * course-element navigator, and its attachment-picker events become permission or file-size
 * messages. Button clicks, attachment-view callbacks and activity results go back to the
 * presenter.
 */
package com.m360.android.player.courseelements.ui.videopitch.question.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.m360.android.design.AttachmentView
import com.m360.android.design.Popup
import com.m360.android.design.compose.AnimatedBanner
import com.m360.android.design.compose.BannerStyle
import com.m360.android.design.compose.ExtendedBanner
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.player.R
import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.player.databinding.FragmentVideoPitchQuestionBinding
import com.m360.android.richtext.RichTextCollapsible
import com.m360.android.util.ActivityForResultStarter
import com.m360.android.util.di.ActivityForResultContext
import com.m360.android.util.extensions.flipView
import com.m360.android.util.navigator.SettingsNavigator
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.attachments.core.AttachmentPicker
import com.m360.mobile.attachments.navigation.AttachmentPickerEvent
import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.PopupUiModel
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.videopitch.question.VideoPitchQuestionUiModel
import com.m360.mobile.player.courseelements.ui.videopitch.question.presenter.VideoPitchQuestionPresenter
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import kotlin.LazyThreadSafetyMode
import com.m360.android.design.R as DesignR

/**
 * Acts as the attachment view's listener, so remove and retry taps on the attached video reach the
 * presenter.
 */
class VideoPitchQuestionFragment : Fragment(), AttachmentView.Listener {

    /**
     * Assigned in onCreateView, so any UI update that arrives before the view exists would throw
     * on this property.
     */
    private lateinit var binding: FragmentVideoPitchQuestionBinding

    /**
     * The cast runs on first use, so the hosting activity must implement
     * CourseElementContract.Navigator or navigation fails with a ClassCastException.
     */
    private val navigator by lazy { CourseElementNavigator(requireActivity() as CourseElementContract.Navigator) }

    /**
     * Resolved through Koin with the current activity as its parameter, which is used to open the
     * system settings screen.
     */
    private val settingsNavigator: SettingsNavigator by inject {
        parametersOf(requireActivity())
    }

    // Presenter is kept in a ViewModel and its flows are bound to the fragment lifecycle
    private val presenter by presenterInViewModel(
        createPresenter = { scope ->
            get<VideoPitchQuestionPresenter> {
                // Positional Koin parameters: scope, offline flag, raw course id, then the
                // attachment picker, which gets its own scope, activity and result starter.
                parametersOf(
                    scope,
                    args.isOffline,
                    args.courseId.raw,
                    get<AttachmentPicker> {
                        parametersOf(
                            scope,
                            requireActivity(),
                            get<ActivityForResultStarter>(named(ActivityForResultContext.FragmentContext)) {
                                parametersOf(this@VideoPitchQuestionFragment)
                            }
                        )
                    }
                )
            }
        },
        startPresenter = { start(args.elementId, args.elementType, args.courseId, args.mode) },
        bind = { uiModel.collect(::setUiModel) },
        bindings = listOf(
            { navigation.collect(navigator::navigate) },
            { attachmentEvents.collect(::handleAttachmentNavigation) },
        ),
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached here because the fragment manager adds the returned root to the container
        // itself.
        binding = FragmentVideoPitchQuestionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Calls presenter.start with the same four arguments that the startPresenter lambda in the
        // delegate uses.
        startPresenter()
    }

    private fun startPresenter() {
        presenter.start(args.elementId, args.elementType, args.courseId, args.mode)
    }

    private fun initViews() {
        binding.videoCameraImageButton.setOnClickListener { presenter.onRecordVideo() }
        binding.paperClipImageButton.setOnClickListener { presenter.onAttachVideo() }
        binding.attachmentView.setListener(this)
        binding.sendButton.setOnClickListener { presenter.onSendAnswer() }
    }

    private fun setUiModel(uiModel: VideoPitchQuestionUiModel) {
        // Each state picks the flipper child to show. Content and Unavailable also fill their
        // views before the flip, so the child is populated when it appears.
        val view = when (uiModel) {
            VideoPitchQuestionUiModel.Loading -> binding.loader.loader
            is VideoPitchQuestionUiModel.Content -> binding.questionContent.also { setContent(uiModel) }
            is VideoPitchQuestionUiModel.Unavailable -> binding.questionUnavailable.also {
                setUnavailable(uiModel)
            }

            is VideoPitchQuestionUiModel.Error -> binding.errorPlaceholder.also { setError(uiModel) }
        }
        // Only the chosen child stays visible, so switching from Content to Error hides the
        // question view without clearing it.
        binding.viewFlipper.flipView(view)
    }

    private fun setContent(uiModel: VideoPitchQuestionUiModel.Content) {
        binding.questionView.text = uiModel.question
        binding.richTextView.setContent {
            M360Theme {
                RichTextCollapsible(
                    richText = uiModel.questionDescriptionAndMedia.description,
                    media = uiModel.questionDescriptionAndMedia.linkedMediaId,
                )
            }
        }
        // The send button is shared across states, so each state sets its visibility explicitly.
        binding.sendButton.visibility = if (uiModel.isSendAnswerAvailable) VISIBLE else GONE
        // Unavailable record buttons are only dimmed to DISABLED_BUTTONS_ALPHA (0.2), not
        // disabled; whether they respond to taps is set by canEditAnswer below.
        listOf(binding.paperClipImageButton, binding.videoCameraImageButton).forEach { imageButton ->
            imageButton.alpha = if (uiModel.isRecordButtonsAvailable) 1f else DISABLED_BUTTONS_ALPHA
        }
        // A null recordError hides the label and also clears its text.
        binding.attachmentErrorView.visibility = if (uiModel.recordError != null) VISIBLE else GONE
        binding.attachmentErrorView.text = uiModel.recordError

        setAttachmentUiModel(uiModel.attachmentUiModel)

        // Locks both record buttons and the attachment view together once the answer can no longer
        // be edited.
        setAnswerEditEnabled(binding, uiModel.canEditAnswer)
    }

    /**
     * The block runs with apply on the send button, so the unqualified text and visibility below
     * belong to that button. The button is reused as a "next" action in this state.
     */
    private fun setUnavailable(uiModel: VideoPitchQuestionUiModel.Unavailable) = binding.sendButton.apply {
        binding.questionViewUnavailable.text = uiModel.question
        binding.richTextViewUnavailable.setContent {
            M360Theme {
                RichTextCollapsible(
                    richText = uiModel.questionDescriptionAndMedia.description,
                    media = uiModel.questionDescriptionAndMedia.linkedMediaId,
                )
            }
        }
        text = getString(R.string.action_next)
        visibility = VISIBLE
    }

    private fun setAttachmentUiModel(uiModel: AttachmentUiModel?) {
        // A null model hides the view but leaves the previous model bound inside it.
        uiModel?.let { binding.attachmentView.setUiModel(it) }
        binding.attachmentView.visibility = if (uiModel != null) VISIBLE else GONE
    }

    private fun setAnswerEditEnabled(binding: FragmentVideoPitchQuestionBinding, enable: Boolean) {
        // isEnabled stops taps on these views but leaves their alpha unchanged.
        listOf(
            binding.paperClipImageButton,
            binding.videoCameraImageButton,
            binding.attachmentView,
        ).forEach { view ->
            view.isEnabled = enable
        }
    }

    private fun setError(uiModel: VideoPitchQuestionUiModel.Error) {
        binding.errorPlaceholder.bind(uiModel.placeholderContent)
        // The error state offers no send action.
        binding.sendButton.visibility = GONE
    }

    fun showAttachmentError() {
        val errorMessage = getString(R.string.video_pitch_attachment_error_message)
        popAttachmentError(errorMessage)
    }

    fun showVideoTooShortError() {
        val errorMessage =
            getString(R.string.video_pitch_attachment_error_message_video_too_short)
        popAttachmentError(errorMessage)
    }

    fun showVideoTooLongError() {
        val errorMessage = getString(R.string.video_pitch_attachment_error_message_video_too_long)
        popAttachmentError(errorMessage)
    }

    fun showFileTooBigError(message: String) {
        // The visibility state lives only in this call, so each call starts a fresh banner that is
        // shown until its close button sets the state to false.
        var isVisible by mutableStateOf(true)
        isVisible = true
        // Replacing the composition drops any banner shown by an earlier call.
        binding.banner.setContent {
            M360Theme {
                AnimatedBanner(visible = isVisible) {
                    ExtendedBanner(
                        text = message,
                        onClose = { isVisible = false },
                        style = BannerStyle.error()
                    )
                }
            }
        }
    }

    private fun popAttachmentError(description: String) {
        // Popup.safeShow receives the fragment together with an error icon, a fixed title and the
        // given message. The same popup serves the generic, too-short and too-long attachment
        // errors.
        Popup.safeShow(
            this,
            PopupUiModel(
                drawableId = DesignR.drawable.ic_popup_error,
                title = getString(R.string.video_pitch_attachment_error_title),
                message = description,
                positiveText = "retry", isReversedStyle = true,
                negativeText = "close"
            )
        )
    }

    private fun handleAttachmentNavigation(navigation: AttachmentPickerEvent) {
        when (navigation) {
            is AttachmentPickerEvent.PermissionDenied -> {
                // permanentlyDenied decides whether the placeholder offers settings or a plain
                // retry.
                showPermissionDenied(navigation.permanentlyDenied)
            }

            is AttachmentPickerEvent.FileTooBig -> {
                // The picker supplies the size message, so no local string is looked up here.
                showFileTooBigError(navigation.message)
            }
        }
    }

    fun showPermissionDenied(shouldShowSettingsButton: Boolean) {
        // Example: permanentlyDenied = true gives a Settings button that opens system settings;
        // false gives Retry, which only hides this placeholder.
        val placeholder = ErrorUiModel(
            R.drawable.ic_video_pitch_permission_error,
            getString(R.string.video_pitch_permission_error_title),
            getString(R.string.video_pitch_permission_error_description),
            if (shouldShowSettingsButton) getString(R.string.action_settings)
            else getString(R.string.retry),
            getPermissionErrorAction(shouldShowSettingsButton)
        )

        binding.errorPlaceholder.bind(placeholder)
        // Set directly rather than through the flipper, so the placeholder and the send button can
        // show on top of the current content. Both record buttons are removed until
        // hidePermissionDenied runs.
        binding.errorPlaceholder.visibility = VISIBLE
        binding.videoCameraImageButton.visibility = GONE
        binding.paperClipImageButton.visibility = GONE
    }

    /**
     * Returns the action for the placeholder button rather than running it, so nothing happens
     * until the button is tapped.
     */
    private fun getPermissionErrorAction(
        shouldShowSettingsButton: Boolean
    ): () -> Unit = if (shouldShowSettingsButton) {
        { showSettings() }
    } else {
        { hidePermissionDenied() }
    }

    /**
     * Undoes showPermissionDenied, which lets the learner tap record or attach again and start a
     * new request through the presenter.
     */
    private fun hidePermissionDenied() {
        binding.errorPlaceholder.visibility = GONE
        binding.videoCameraImageButton.visibility = VISIBLE
        binding.paperClipImageButton.visibility = VISIBLE
    }

    private fun showSettings() {
        settingsNavigator.navigateToSettings()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result intent's data string is forwarded, or null when no intent came back, together
        // with the codes, so the presenter can match its own request.
        presenter.onAttachmentPickResult(requestCode, resultCode, data?.dataString)
    }

    override fun onRemoveClick(uiModel: AttachmentUiModel) {
        // The tapped model is not passed on; the presenter is only told that the attachment was
        // removed.
        presenter.onAttachmentRemoved()
    }

    override fun onRetryClick(uiModel: AttachmentUiModel) {
        // As with removal, only the retry event is forwarded, not the model.
        presenter.onAttachmentRetry()
    }

    companion object {
        private const val ARGS = "args"
        /**
         * Alpha for record buttons that are not available in the Content state.
         */
        private const val DISABLED_BUTTONS_ALPHA = 0.2F

        fun newInstance(args: CourseElementFragmentArgs) = VideoPitchQuestionFragment().apply {
            // Stores the args under ARGS, the only key the lazy args property reads.
            arguments = bundleOf(ARGS to args)
        }
    }

    private val args: CourseElementFragmentArgs by lazy(LazyThreadSafetyMode.NONE) {
        // Read on first use by the presenter factory and start calls. A fragment created without
        // newInstance has no arguments, so this throws there.
        requireArguments().getParcelable(ARGS)!!
    }
}
