/*
 * Shows an open question with the learner's text answer and file attachments, and sends every user
 * action to an OpenQuestionPresenter. The presenter is created through presenterInViewModel from
 * Koin, together with an AttachmentPicker and a fragment-bound ActivityForResultStarter. It is
 * started with the element id, type, course id and mode. Its ui models are collected into
 * setUiModel, navigation goes to the navigator, and attachment events go to handleAttachmentEvent.
 * Input comes back as presenter calls: button clicks, text edits, activity results, and attachment
 * remove or retry.
 */
package com.m360.android.player.courseelements.ui.open.question.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.m360.android.design.attachments.AttachmentsAdapter
import com.m360.android.design.compose.BannerStyle
import com.m360.android.design.compose.ExtendedBanner
import com.m360.android.design.compose.AnimatedBanner
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.player.R
import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.player.databinding.FragmentOpenQuestionBinding
import com.m360.android.richtext.RichTextCollapsible
import com.m360.android.util.ActivityForResultStarter
import com.m360.android.util.di.ActivityForResultContext
import com.m360.android.util.extensions.animateVisibilityFromBottom
import com.m360.android.util.extensions.argument
import com.m360.android.util.extensions.hideKeyboard
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.attachments.core.AttachmentPicker
import com.m360.mobile.attachments.navigation.AttachmentPickerEvent
import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.player.courseelements.ui.open.question.OpenQuestionUiModel
import com.m360.mobile.player.courseelements.ui.open.question.presenter.OpenQuestionPresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Implements AttachmentsAdapter.Listener so that remove and retry clicks on attachment rows reach
 * this fragment.
 */
class OpenQuestionFragment : Fragment(), AttachmentsAdapter.Listener {

    companion object {
        /**
         * Bundle key written by newInstance and read back by the args delegate; both must use the
         * same key.
         */
        private const val ARGS = "args"

        /**
         * The only shown way to build the fragment with its arguments; a fragment created without
         * them has nothing for args to read.
         */
        fun newInstance(args: CourseElementFragmentArgs) =
            OpenQuestionFragment().apply {
                arguments = bundleOf(ARGS to args)
            }
    }

    /**
     * Assigned in onCreateView; every show method touches it, so ui models must not be rendered
     * before the view exists.
     */
    private lateinit var binding: FragmentOpenQuestionBinding

    /**
     * Lazy, so requireActivity is only called on first navigation; the cast throws if the host
     * activity does not implement CourseElementContract.Navigator.
     */
    private val navigator: CourseElementNavigator by lazy {
        CourseElementNavigator(requireActivity() as CourseElementContract.Navigator)
    }
    /**
     * The factory nests three Koin lookups from the inside out. First comes the fragment-context
     * starter, given this fragment. Next comes the picker, given the presenter scope, the activity
     * and that starter. Last comes the presenter, given the scope, the offline flag and the
     * picker.
     */
    private val presenter: OpenQuestionPresenter by presenterInViewModel(
        createPresenter = { scope ->
            getKoinScope().get<OpenQuestionPresenter> {
                parametersOf(
                    scope,
                    args.isOffline,
                    getKoinScope().get<AttachmentPicker> {
                        parametersOf(
                            scope,
                            requireActivity(),
                            getKoinScope().get<ActivityForResultStarter>(named(ActivityForResultContext.FragmentContext)) {
                                parametersOf(this@OpenQuestionFragment)
                            }
                        )
                    }
                )
            }
        },
        startPresenter = {
            start(args.elementId, args.elementType, args.courseId, args.mode)
        },
        bind = { uiModel.collect(::setUiModel) },
        bindings = listOf(
            { navigation.collect(navigator::navigate) },
            { attachmentEvents.collect(::handleAttachmentEvent) }
        )
    )
    /**
     * Read from the ARGS bundle entry; used both to create the presenter and to start it.
     */
    private val args: CourseElementFragmentArgs by argument(ARGS)

    /**
     * Built at construction with this fragment as listener, and attached to the list in initViews.
     */
    private val attachmentsAdapter = AttachmentsAdapter(listener = this)

    /**
     * The root is inflated without attaching to container, because the fragment manager adds it
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentOpenQuestionBinding.inflate(inflater, container, false)
        .also { binding = it }
        .root

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Clicks only notify the presenter; any visible change comes back later as a new ui model.
        binding.addFile.setOnClickListener { presenter.onAttachFile() }
        binding.addPicture.setOnClickListener { presenter.onTakePhoto() }
        binding.addVideo.setOnClickListener { presenter.onRecordVideo() }
        binding.sendButton.setOnClickListener { presenter.onSendAnswer() }
        // Only afterTextChanged reports. It also fires for setText in showAnswerText, so presenter
        // updates and typing both produce onAnswerTextChanged calls.
        binding.messageView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                presenter.onAnswerTextChanged(s.toString())
            }

        })
        // Gaining focus scrolls the content so the field's bottom edge is in view. Losing focus
        // hides the keyboard, and that step is skipped when the fragment has no context.
        binding.messageView.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                binding.contentView.smoothScrollTo(0, binding.messageView.bottom)
            } else {
                context?.hideKeyboard(view.windowToken)
            }
        }
        binding.attachments.adapter = attachmentsAdapter
        // With no item animator, each setAttachments update redraws rows without change
        // animations.
        binding.attachments.itemAnimator = null
    }

    /**
     * Exhaustive over the four states. Each branch sets the visibility of the content, loader,
     * error placeholder and unavailable text, so that no view from the previous state stays shown.
     */
    private fun setUiModel(uiModel: OpenQuestionUiModel) {
        when (uiModel) {
            is OpenQuestionUiModel.Content -> showContent(uiModel)
            is OpenQuestionUiModel.Unavailable -> showUnavailable(uiModel)
            is OpenQuestionUiModel.Error -> showError(uiModel)
            OpenQuestionUiModel.Loading -> showLoading()
        }
    }

    private fun showContent(content: OpenQuestionUiModel.Content) {
        binding.contentView.isVisible = true
        binding.questionUnavailableText.isGone = true
        binding.loader.loader.isGone = true
        binding.errorPlaceholder.isGone = true

        showQuestion(binding, content.question, content.questionDescriptionAndMedia)
        showAnswerText(binding, content)
        showAnswerAttachments(binding, content)
        setAnswerEditEnabled(binding, content.canEditAnswer)
        binding.sendButton.animateVisibilityFromBottom(content.isSendAnswerEnabled)
        // The divider appears only when both text input and file upload are enabled. For example,
        // text on with upload off hides it.
        binding.divider.isVisible =
            content.isTextInputEnabled && content.isFileUploadEnabled
    }

    private fun showQuestion(
        binding: FragmentOpenQuestionBinding,
        question: String,
        questionDescriptionAndMedia: QuestionDescriptionAndMedia
    ) {
        binding.questionView.text = question

        // setContent replaces the composition on every Content or Unavailable model.
        binding.richTextView.setContent {
            M360Theme {
                RichTextCollapsible(
                    richText = questionDescriptionAndMedia.description,
                    media = questionDescriptionAndMedia.linkedMediaId,
                )
            }
        }
    }

    private fun showAnswerText(
        binding: FragmentOpenQuestionBinding,
        content: OpenQuestionUiModel.Content
    ) {
        binding.textInputGroup.isVisible = content.isTextInputEnabled
        if (content.isTextInputEnabled) {
            // A null answerText leaves the field as it is. For example, if the user typed "abc"
            // and the presenter echoes "abc", nothing is reset and the cursor stays put. If it
            // sends "restored", the text is replaced and the cursor moves to index 8.
            content.answerText?.let { answerText ->
                // The field already shows this text: leave the field untouched
                if (answerText == binding.messageView.editableText?.toString()) return@let
                binding.messageView.setText(answerText)
                binding.messageView.setSelection(answerText.length)
            }
            // A null authorImage leaves userImage showing whatever it had.
            content.authorImage?.showInto(binding.userImage)
        }
    }

    private fun showAnswerAttachments(
        binding: FragmentOpenQuestionBinding,
        content: OpenQuestionUiModel.Content
    ) {
        binding.attachmentGroup.isVisible = content.isFileUploadEnabled
        if (content.isFileUploadEnabled) {
            // When upload is disabled the adapter is not updated, so it keeps its earlier items
            // while hidden.
            attachmentsAdapter.setAttachments(content.answerAttachments)
        }
    }

    /**
     * The message field is disabled, but the three add buttons are only made non-clickable; they
     * stay visible.
     */
    private fun setAnswerEditEnabled(binding: FragmentOpenQuestionBinding, enable: Boolean) {
        binding.messageView.isEnabled = enable
        listOf(binding.addPicture, binding.addVideo, binding.addFile).forEach {
            // setOnClickListener marks a view clickable again, so this relies on running after
            // initViews has installed the listeners.
            it.isClickable = enable
        }
    }

    private fun showUnavailable(content: OpenQuestionUiModel.Unavailable) {
        binding.contentView.isVisible = true
        // The send button is relabelled Next, but its click still calls presenter.onSendAnswer.
        binding.sendButton.text = getString(R.string.action_next)
        binding.sendButton.isVisible = true
        binding.questionUnavailableText.isVisible = true
        binding.loader.loader.isGone = true
        binding.errorPlaceholder.isGone = true
        showQuestion(binding, content.question, content.questionDescriptionAndMedia)
    }

    private fun showError(error: OpenQuestionUiModel.Error) {
        binding.contentView.isGone = true
        binding.sendButton.isGone = true
        binding.questionUnavailableText.isGone = true
        binding.loader.loader.isGone = true
        binding.errorPlaceholder.isVisible = true
        // Both the content and the send button are hidden, so the placeholder is the only thing
        // shown.
        binding.errorPlaceholder.bind(error.placeholderContent)
    }

    private fun showLoading() {
        binding.contentView.isGone = true
        binding.sendButton.isGone = true
        binding.questionUnavailableText.isGone = true
        binding.loader.loader.isVisible = true
        binding.errorPlaceholder.isGone = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the request and result codes, plus the returned data URI as a string, or null
        // when no intent came back.
        presenter.onAttachmentPickResult(requestCode, resultCode, data?.dataString)
    }

    private fun handleAttachmentEvent(navigation: AttachmentPickerEvent) {
        when (navigation) {
            is AttachmentPickerEvent.PermissionDenied -> showPermissionDenied(navigation.permanentlyDenied)
            is AttachmentPickerEvent.FileTooBig -> showFileTooBigError(navigation.message)
        }
    }

    /**
     * The placeholder is shown on top of the content without hiding it. Closing it by its action
     * leaves the content as it was.
     */
    private fun showPermissionDenied(isPermissionPermanentlyDenied: Boolean) {
        binding.errorPlaceholder.isVisible = true
        if (isPermissionPermanentlyDenied) {
            showPermissionPermanentlyDeniedError()
        } else {
            showPermissionDeniedError()
        }
    }

    private fun showFileTooBigError(message: String) {
        // A fresh state per error, so a new FileTooBig event shows the banner again even after an
        // earlier one was closed.
        val bannerIsVisible = mutableStateOf(true)
        binding.banner.setContent {
            M360Theme {
                AnimatedBanner(visible = bannerIsVisible.value) {
                    ExtendedBanner(
                        text = message,
                        onClose = { bannerIsVisible.value = false },
                        style = BannerStyle.error()
                    )
                }
            }
        }
    }

    /**
     * The action first hides the placeholder, then opens the app's system settings page.
     */
    private fun showPermissionPermanentlyDeniedError() {
        binding.errorPlaceholder.bind(
            ErrorUiModel(
                image = R.drawable.ic_placeholder_permission_error,
                title = getString(R.string.attachment_permission_error_title),
                message = getString(R.string.attachment_permission_error_description),
                actionLabel = getString(R.string.action_settings),
                onActionClicked = {
                    binding.errorPlaceholder.isGone = true
                    routeToSettings()
                }
            )
        )
    }

    /**
     * The message is empty, and the retry action only dismisses the placeholder; it makes no
     * presenter call.
     */
    private fun showPermissionDeniedError() {
        binding.errorPlaceholder.bind(
            ErrorUiModel(
                image = R.drawable.ic_placeholder_permission_error,
                title = getString(R.string.attachment_permission_error_title),
                message = "",
                actionLabel = getString(R.string.retry),
                onActionClicked = { binding.errorPlaceholder.isGone = true })
        )
    }

    private fun routeToSettings() {
        // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI opens this application's details
        // screen in system settings.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", requireContext().packageName, null)
        )
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task, outside this
        // activity's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onRemoveClick(uiModel: AttachmentUiModel) {
        // The attachment id must be non-null here; a row without an id throws
        // NullPointerException.
        presenter.onAttachmentRemove(uiModel.id!!)
    }

    override fun onRetryClick(uiModel: AttachmentUiModel) {
        // Same id rule as removal; the presenter gets only the id, not the ui model.
        presenter.onAttachmentUploadRetry(uiModel.id!!)
    }
}
