/*
 * Input bar for writing a post, built as a ConstraintLayout that inflates its content, loading and
 * error layouts into itself. The state property picks which of those sections is visible. The mode
 * property swaps the content constraints and attachment padding between full and minified. The
 * other data properties forward straight to child views. Click handlers are plain lambdas set on
 * individual children, while the standard click listener is rerouted to a feedback overlay.
 */
package com.m360.android.forum.ui.createpost.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import com.linkedin.android.spyglass.ui.MentionsEditText
import com.m360.android.forum.R
import com.m360.mobile.util.ui.Image
import com.m360.mobile.util.ui.setImage

class CreatePostBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Declared before init so the attribute-driven mode change compares against FULL
    var mode: Mode = Mode.FULL
        set(value) {
            // Because of the equality check, assigning the current mode does nothing, so
            // constraints and padding are reapplied only on a real change.
            if (field != value) {
                field = value
                changeMode(value)
            }
        }

    // region views
    private val contentLayout: ConstraintLayout
    private val loadingView: View
    private val publishView: View
    private val publishingView: View
    private val authorImageView: ImageView
    private val targetView: TextView
    private val templatesView: TextView
    private val addAttachmentView: View
    private val errorView: TextView
    private val clickFeedbackView: View
    private val reloadButton : ImageView
    private val placeholderLayout : ViewGroup
    val contentEditText: MentionsEditText

    init {
        inflate(context, R.layout.view_create_post_bar, this)
        contentLayout = findViewById(R.id.contentLayout)!!

        inflate(context, R.layout.view_create_post_bar_loading, this)
        loadingView = findViewById(R.id.loading)!!

        // The lookups below run after the last inflate, so they can find ids from any of the three
        // layouts. Any id that is not found fails at once on the non-null assertion.
        inflate(context, R.layout.view_create_post_bar_error, this)

        authorImageView = findViewById(R.id.authorImage)!!
        contentEditText = findViewById(R.id.input)!!
        publishView = findViewById(R.id.publish)!!
        publishingView = findViewById(R.id.publishing)!!
        targetView = findViewById(R.id.target)!!
        templatesView = findViewById(R.id.templates)!!
        addAttachmentView = findViewById(R.id.addAttachment)!!
        errorView = findViewById(R.id.error)!!
        clickFeedbackView = findViewById(R.id.clickFeedback)!!
        reloadButton = findViewById(R.id.reload)!!
        placeholderLayout = findViewById(R.id.placeholderLayout)!!

        attrs?.let(::initAttributes)
        // The initial LOADING value of state never runs its setter. Until state is first assigned,
        // visibility comes from these lines and the inflated layouts, not from showLoading.
        contentLayout.visibility = View.VISIBLE
        placeholderLayout.visibility = View.GONE
        isFocusableInTouchMode = true
        isFocusable = true
    }
    // endregion

    // region data
    var authorImage: Image? = null
        set(value) {
            field = value
            authorImageView.setImage(value)
        }

    var hint: CharSequence?
        get() = contentEditText.hint
        set(value) {
            contentEditText.hint = value
        }

    var target: CharSequence?
        get() = targetView.text
        set(value) {
            targetView.text = value
        }

    /**
     * Publish availability is expressed as visibility: false hides the publish view rather than
     * disabling it.
     */
    var isPublishEnabled: Boolean
        get() = publishView.isVisible
        set(value) {
            publishView.isVisible = value
        }

    var isTargetVisible: Boolean
        get() = targetView.isVisible
        set(value) {
            targetView.isVisible = value
        }

    var isTemplatesEnabled: Boolean
        get() = templatesView.isVisible
        set(value) {
            templatesView.isVisible = value
        }

    var isPublishing: Boolean
        get() = publishingView.isVisible
        set(value) {
            publishingView.isVisible = value
        }

    var contentError: CharSequence?
        get() = errorView.text
        set(value) {
            errorView.text = value
            // Null hides the error view; any non-null text, even an empty one, shows it.
            errorView.isVisible = value != null
        }

    var state : State = State.LOADING
        set(value) {
            // There is no equality check here, so reassigning the same state reapplies its
            // visibility. Each branch leaves exactly one of the placeholder, content and loading
            // sections visible.
            field = value

            when(value){
                State.ERROR -> showError()
                State.LOADING -> showLoading()
                State.CONTENT -> showContent()
            }
        }
    // endregion

    // region private api

    private fun showError() {
        placeholderLayout.isVisible = true
        contentLayout.isVisible = false
        loadingView.isVisible = false
    }

    private fun showLoading() {
        placeholderLayout.isVisible = false
        contentLayout.isVisible = false
        loadingView.isVisible = true
    }

    private fun showContent() {
        placeholderLayout.isVisible = false
        contentLayout.isVisible = true
        loadingView.isVisible = false
    }

    private fun initAttributes(attrs: AttributeSet) {
        // Resources.obtainAttributes reads the XML values without resolving them through a theme.
        val typedArray = resources.obtainAttributes(attrs, R.styleable.CreatePostBar)

        hint = typedArray.getString(R.styleable.CreatePostBar_hint)
        // barMode is an index in the enum's declaration order. Absent or 0 gives FULL, which
        // equals the default and triggers nothing. 1 gives MINIFIED and applies its constraints.
        mode = Mode.values()[typedArray.getInt(R.styleable.CreatePostBar_barMode, 0)]

        typedArray.recycle()
    }

    private fun changeMode(mode: Mode) {
        // Only constraints are cloned from the mode's layout and applied to the existing
        // contentLayout children, matched by id. The views themselves keep their text and
        // listeners.
        val constraints = ConstraintSet().apply { clone(context, mode.layoutRes) }
        constraints.applyTo(contentLayout)

        val padding = resources.getDimensionPixelSize(mode.attachmentPaddingRes)
        addAttachmentView.setPadding(padding, padding, padding, padding)
    }
    // endregion

    // region listeners
    override fun setOnClickListener(listener: OnClickListener?) {
        // Clicks on the bar are served by the feedback overlay, not by the bar itself. Passing
        // null hides the overlay and clears its listener.
        clickFeedbackView.isVisible = listener != null

        clickFeedbackView.setOnClickListener(listener)
    }

    fun setOnTargetClickListener(onClickListener: () -> Unit) {
        // Each of these setters replaces the child's previous listener and ignores the clicked
        // View, calling the lambda with no arguments.
        targetView.setOnClickListener { onClickListener() }
    }

    fun setOnAddAttachmentClickListener(onClickListener: () -> Unit) {
        addAttachmentView.setOnClickListener { onClickListener() }
    }

    fun setOnPublishClickListener(onClickListener: () -> Unit) {
        publishView.setOnClickListener { onClickListener() }
    }

    fun setOnTemplatesClickListener(onClickListener: () -> Unit) {
        templatesView.setOnClickListener { onClickListener() }
    }
    fun setOnReloadClickListener(onClickListener: () -> Unit) {
        reloadButton.setOnClickListener { onClickListener() }
    }
    // endregion

    // region types

    enum class Mode(
        internal val layoutRes: Int,
        internal val attachmentPaddingRes: Int,
    ) {

        FULL(
            layoutRes = R.layout.view_create_post_bar,
            attachmentPaddingRes = R.dimen.createpostbar_addattachment_padding
        ),

        MINIFIED(
            layoutRes = R.layout.view_create_post_bar_minified,
            attachmentPaddingRes = R.dimen.createpostbar_addattachment_padding_minified
        )
    }

    enum class State {
        ERROR,
        LOADING,
        CONTENT
    }
    // endregion
}
