/*
 * Shows a true/false question whose answer is given by running the MotionLayout transition toward
 * its true or false end state. A presenter kept in a ViewModel is started with the element id,
 * type and mode. Its ui model stream drives setUiModel, which sets the state property, and that
 * property's setter switches the views between loading, content, answered content and error. Its
 * navigation stream is forwarded to the navigator. A completed transition reports the choice back
 * to the presenter, and while a finger is down on the motion layout the enclosing ViewPager2 stops
 * swiping.
 */
package com.m360.android.player.courseelements.ui.truefalse.question.view

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.player.R
import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.player.databinding.FragmentTrueFalseQuestionBinding
import com.m360.android.richtext.RichTextCollapsible
import com.m360.android.util.extensions.animateVisibilityFade
import com.m360.android.util.extensions.argument
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.description.QuestionDescriptionAndMedia
import com.m360.mobile.player.courseelements.ui.truefalse.question.TrueFalseQuestionUiModel
import com.m360.mobile.player.courseelements.ui.truefalse.question.presenter.TrueFalseQuestionPresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

class TrueFalseQuestionFragment : Fragment(), MotionLayout.TransitionListener {
    /**
     * One value per ui model variant; the state setter maps each value to exactly one visibility
     * method.
     */
    enum class ViewState {
        LOADING,
        CONTENT,
        ANSWERED_CONTENT,
        ERROR
    }

    /**
     * Assigned in onCreateView; everything that reads it, including the view list getters below,
     * is only valid after that.
     */
    private lateinit var binding: FragmentTrueFalseQuestionBinding

    /**
     * Lazy, so requireActivity and the cast run on first navigation, once the fragment is
     * attached; an activity that does not implement the Navigator contract makes the cast throw.
     */
    private val navigator by lazy {
        CourseElementNavigator(requireActivity() as CourseElementContract.Navigator)
    }

    /**
     * The first lambda builds the presenter from the Koin scope with the given scope and
     * args.isOffline; the others run on the presenter: start it with the element id, type and
     * mode, then collect its ui models and navigation events into this fragment.
     */
    private val presenter: TrueFalseQuestionPresenter by presenterInViewModel<TrueFalseQuestionPresenter>(
        { scope ->
            getKoinScope().get<TrueFalseQuestionPresenter> { parametersOf(scope, args.isOffline) }
        },
        {
            start(args.elementId, args.elementType, args.mode)
        },
        {
            uiModel.collect(::setUiModel)
        },
        {
            navigation.collect(navigator::navigate)
        },
    )

    /**
     * The early return keeps repeated ui models of the same kind from replaying a state, e.g. a
     * second Content would otherwise reset every alpha and rerun the appearance animation; because
     * the initial value is LOADING, the assignment in onCreateView only triggers setLoadingVisible
     * when a recreated view finds another state.
     */
    private var state = ViewState.LOADING
        set(value) {
            if (field == value) return

            field = value

            when (value) {
                ViewState.LOADING -> setLoadingVisible()
                ViewState.CONTENT -> setContentVisible()
                ViewState.ANSWERED_CONTENT -> setAnsweredContentVisible()
                ViewState.ERROR -> setErrorVisible()
            }
        }

    /**
     * Read from the arguments bundle under ARGS, which newInstance fills.
     */
    private val args: CourseElementFragmentArgs by argument(ARGS)

    /**
     * Rebuilt from binding on every access, so it always points at the current view's children.
     */
    private val topTextViews: List<View>
        get() = listOf(
            binding.guidelines,
            binding.uxGuidelines,
            binding.richTextView,
        )

    private val viewsInContent: List<View>
        get() = topTextViews + binding.motionLayout

    private val trueFalseButtons: List<RelativeLayout>
        get() = listOf(
            binding.trueButton,
            binding.falseButton,
        )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTrueFalseQuestionBinding.inflate(inflater, container, false)
        state = ViewState.LOADING

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        binding.trueButton.clipToOutline = true
        binding.falseButton.clipToOutline = true
        // In Viewer mode the transition cannot be driven, so no answer can be sent from this
        // screen.
        binding.motionLayout.isInteractionEnabled = args.mode != CourseElementContract.Mode.Viewer
        binding.motionLayout.setTransitionListener(this)
        blockViewPagerWhenSwipingMotionLayout()
        // Re-checks truncation whenever the text view is laid out with a new size, e.g. after
        // rotation, a parent resize or the "read more" line taking its room.
        binding.text.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                updateReadMoreVisibility()
            }
        }
        // Marks the guidelines view as a heading for accessibility services.
        ViewCompat.setAccessibilityHeading(binding.guidelines, true)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun blockViewPagerWhenSwipingMotionLayout() {
        // Returning false leaves the event to MotionLayout's own handling; this listener only
        // watches the gesture to lock the pager from the first touch until the finger lifts or the
        // gesture is cancelled.
        binding.motionLayout.setOnTouchListener { _, motionEvent ->
            when (motionEvent.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    setViewPagerSwipeEnabled(false)
                }
                MotionEvent.ACTION_MOVE -> Unit
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_OUTSIDE,
                -> {
                    setViewPagerSwipeEnabled(true)
                }
            }
            false
        }
    }

    // Walks up the view hierarchy to find the enclosing ViewPager2, if any
    private fun setViewPagerSwipeEnabled(enabled: Boolean) {
        // If no ViewPager2 is found the loop ends on null and the safe cast makes the call a
        // no-op.
        var parent = binding.motionLayout.parent
        while (parent != null && parent !is ViewPager2) {
            parent = parent.parent
        }
        (parent as? ViewPager2)?.isUserInputEnabled = enabled
    }

    private fun setUiModel(uiModel: TrueFalseQuestionUiModel) = when (uiModel) {
        is TrueFalseQuestionUiModel.Loading -> setLoading()
        is TrueFalseQuestionUiModel.Content -> setContent(uiModel)
        is TrueFalseQuestionUiModel.AnsweredContent -> setAnsweredContent(uiModel)
        is TrueFalseQuestionUiModel.Error -> setError(uiModel)
    }

    private fun setLoading() {
        state = ViewState.LOADING
    }

    private fun setContent(uiModel: TrueFalseQuestionUiModel.Content) {
        state = ViewState.CONTENT
        uiModel.apply {
            showQuestion(questionDescriptionAndMedia, text)
        }
    }

    private fun showQuestion(questionDescriptionAndMedia: QuestionDescriptionAndMedia, text: String) {
        binding.richTextView.setContent {
            M360Theme {
                RichTextCollapsible(
                    richText = questionDescriptionAndMedia.description,
                    media = questionDescriptionAndMedia.linkedMediaId,
                )
            }
        }
        setText(text)
    }

    private fun setText(desc: String) {
        binding.text.text = desc
        // Posted so the measurement runs after layout; before that the view's width and height are
        // still zero.
        binding.text.post {
            updateReadMoreVisibility()
        }
    }

    // Shows the "read more" button and truncates the text when it does not fit in the view
    private fun updateReadMoreVisibility() {
        // getTextBounds measures the whole string as a single line, so the width test fires
        // whenever that line is wider than the view.
        val expectedSpaceRequired = binding.text.text.toString()
        val textMeasure = Rect().apply {
            binding.text.paint.getTextBounds(expectedSpaceRequired, 0, expectedSpaceRequired.length, this)
        }
        val isTextRequiringMoreVerticalSpace = textMeasure.height() > binding.text.height
        val isTextRequiringMoreHorizontalSpace = textMeasure.width() > binding.text.width
        if (isTextRequiringMoreVerticalSpace || isTextRequiringMoreHorizontalSpace) {
            binding.readMore.isVisible = true
            binding.text.post {
                // Posted again so it reads the height after the read more view has taken its room;
                // e.g. height 400 and lineHeight 40 give 10 lines minus 4 = 6 max lines, and a
                // view shorter than four lines is clamped to 0.
                val maxVisibleLine = binding.text.height / binding.text.lineHeight - READ_MORE_LINE_MARGIN
                binding.text.maxLines = maxVisibleLine.coerceAtLeast(0)
                binding.text.ellipsize = TextUtils.TruncateAt.END
            }
            // The listener captures the full text measured here, so the dialog shows it
            // untruncated.
            binding.readMore.setOnClickListener {
                showReadMoreAlert(expectedSpaceRequired)
            }
        } else {
            binding.readMore.isGone = true
        }
    }

    private fun setAnsweredContent(uiModel: TrueFalseQuestionUiModel.AnsweredContent) {
        state = ViewState.ANSWERED_CONTENT
        uiModel.apply {
            // answerIcon is a drawable resource id supplied by the ui model.
            binding.answerCheck.setImageResource(answerIcon)
            showQuestion(questionDescriptionAndMedia, text)
        }
    }

    private fun setError(errorModel: TrueFalseQuestionUiModel.Error) {
        state = ViewState.ERROR
        binding.errorPlaceholder.bind(errorModel.placeholderContent)
    }

    override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
    }

    override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
        // Progress runs from 0 to 1 and is mapped to a percentage, e.g. 0.37 gives 37; transitions
        // toward any other end id leave both bars unchanged.
        if (endId == R.id.endTrue) {
            binding.trueProgress.progress = (progress * 100).toInt()
        } else if (endId == R.id.endFalse) {
            binding.falseProgress.progress = (progress * 100).toInt()
        }
    }

    override fun onTransitionCompleted(motionLayout: MotionLayout, endId: Int) {
        // The bar is pinned to full before the presenter is told; finishing on any other id, such
        // as the start state, reports nothing.
        if (endId == R.id.endTrue) {
            binding.trueProgress.progress = 100
            presenter.onTrueSelected()
        } else if (endId == R.id.endFalse) {
            binding.falseProgress.progress = 100
            presenter.onFalseSelected()
        }
    }

    override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {
    }

    /**
     * The returned animator is not used by the state setter; the loader fades from 0 to 1 over
     * APPEARANCE_ANIM_DURATION.
     */
    private fun setLoadingVisible(): ViewPropertyAnimator {
        binding.errorPlaceholder.isGone = true
        viewsInContent.forEach {
            it.isGone = true
        }
        binding.loader.loader.alpha = 0F
        binding.loader.loader.isVisible = true
        return binding.loader.loader.animate().setDuration(APPEARANCE_ANIM_DURATION).alpha(1F)
    }

    private fun setContentVisible() {
        binding.loader.loader.isGone = true
        binding.errorPlaceholder.isGone = true
        // Offsets and transparency are applied before the views become visible, so they never
        // appear at their final position ahead of the animation.
        setupToPreAppearanceState()
        viewsInContent.forEach {
            it.isVisible = true
        }
        binding.answerCheck.isGone = true
        animateViewAppearance()
    }

    private fun setAnsweredContentVisible() {
        // The touch listener is dropped and the pager re-enabled explicitly, since without the
        // listener no later ACTION_UP would unlock a pager locked by a gesture still in progress.
        binding.motionLayout.setOnTouchListener(null)
        setViewPagerSwipeEnabled(true)
        binding.motionLayout.isInteractionEnabled = false
        binding.errorPlaceholder.isGone = true
        binding.loader.loader.isGone = true
        viewsInContent.forEach {
            it.isVisible = true
        }
        binding.answerCheck.isVisible = true
        trueFalseButtons.forEach {
            it.animateVisibilityFade(false)
        }
    }

    private fun setErrorVisible() {
        viewsInContent.forEach {
            it.isGone = true
        }
        binding.loader.loader.isGone = true
        binding.errorPlaceholder.isVisible = true
    }

    /**
     * Start state for the appearance animation: all six views transparent, texts shifted 20 px
     * down, the card 150 px down, the true button 50 px right and the false button 50 px left.
     */
    private fun setupToPreAppearanceState() {
        listOf(
            binding.guidelines,
            binding.uxGuidelines,
            binding.card,
            binding.trueButton,
            binding.falseButton,
            binding.richTextView,
        ).forEach {
            it.alpha = 0F
        }

        topTextViews.forEach {
            it.translationY = APPEARANCE_ANIM_TEXT_OFFSET
        }
        binding.card.translationY = APPEARANCE_ANIM_CARD_OFFSET
        binding.trueButton.translationX = APPEARANCE_ANIM_BUTTON_OFFSET
        binding.falseButton.translationX = -APPEARANCE_ANIM_BUTTON_OFFSET
    }

    // Texts first, then the card, then both buttons
    private fun animateViewAppearance() {
        // Each step starts from the previous one's end action: the texts slide in together, the
        // first text's end starts the card, and the card's end starts both buttons at once.
        animateAppearance(
            views = topTextViews,
            onEnd = {
                animateAppearance(binding.card, onEnd = {
                    animateAppearance(binding.trueButton)
                    animateAppearance(binding.falseButton)
                })
            },
        )
    }
    private fun showReadMoreAlert(desc: String) {
        val alert = AlertDialog.Builder(context)
            .setView(R.layout.read_more_alert)
            .show()
        alert.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The non-null assertions throw if the dialog layout lacks either id.
        alert.findViewById<TextView>(R.id.alertText)!!.text = desc
        alert.findViewById<View>(R.id.alertButton)!!.setOnClickListener {
            alert.dismiss()
        }
    }
    private fun animateAppearance(
        views: List<View>,
        duration: Long? = null,
        onEnd: (() -> Unit)? = null,
    ) {
        // All views start together with the same duration, so only the first one carries onEnd and
        // the continuation runs once rather than once per view.
        views.forEachIndexed { index, view ->
            animateAppearance(view, duration, if (index == 0) onEnd else null)
        }
    }

    private fun animateAppearance(view: View, duration: Long? = null, onEnd: (() -> Unit)? = null) {
        // ViewPropertyAnimator runs withEndAction only when the animation ends normally, so
        // cancelling it stops the rest of the chain.
        view.animate()
            .setDuration(duration ?: APPEARANCE_ANIM_DURATION)
            .setInterpolator(DecelerateInterpolator())
            .translationY(0F)
            .translationX(0F)
            .alpha(1F)
            .withEndAction {
                onEnd?.invoke()
            }
    }

    companion object {
        private const val ARGS = "args"
        /**
         * Milliseconds; the offsets below are in pixels, as view translation uses.
         */
        private const val APPEARANCE_ANIM_DURATION = 400L
        private const val APPEARANCE_ANIM_TEXT_OFFSET = 20F
        private const val APPEARANCE_ANIM_CARD_OFFSET = 150F
        private const val APPEARANCE_ANIM_BUTTON_OFFSET = 50F
        /**
         * Lines kept free below the truncated text for the read more view.
         */
        private const val READ_MORE_LINE_MARGIN = 4

        /**
         * The args object is stored under ARGS so the args delegate can read it back, including
         * after the fragment is recreated.
         */
        fun newInstance(args: CourseElementFragmentArgs) = TrueFalseQuestionFragment().apply {
            arguments = bundleOf(ARGS to args)
        }
    }
}
