/*
 * Inflates one attachment's layout into itself and keeps the last model it was given, so the two
 * button handlers can pass that model back. setUiModel redraws the image and toggles the progress,
 * retry and remove views. setEnabled also reaches the buttons, and the handlers check the view's
 * enabled flag as well.
 */
package com.m360.android.design

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.util.ui.setImage

/**
 * The preview of an attachment with its upload progress, a retry button after a failed upload and
 * a remove button. A disabled view reports no click.
 */
class AttachmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    interface Listener {
        fun onRemoveClick(uiModel: AttachmentUiModel)
        fun onRetryClick(uiModel: AttachmentUiModel)
    }

    private val imageView: ImageView
    private val progressView: View
    private val removeButton: View
    private val retryButton: View
    private var listener: Listener? = null
    /**
     * Null until setUiModel is first called, so clicks before then report nothing.
     */
    private var uiModel: AttachmentUiModel? = null

    init {
        // Inflation attaches the layout to this view, so the lookups below find its children. A
        // missing id fails right here through !!.
        LayoutInflater.from(context).inflate(R.layout.design2_attachment_view, this, true)
        imageView = findViewById(R.id.attachmentImage)!!
        progressView = findViewById(R.id.attachmentProgress)!!
        removeButton = findViewById(R.id.attachmentRemove)!!
        retryButton = findViewById(R.id.attachmentRetry)!!
        // The handlers read the model and the listener at click time, so later setUiModel or
        // setListener calls take effect without new handlers.
        removeButton.setOnClickListener { uiModel?.takeIf { isEnabled }?.let { listener?.onRemoveClick(it) } }
        retryButton.setOnClickListener { uiModel?.takeIf { isEnabled }?.let { listener?.onRetryClick(it) } }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setUiModel(uiModel: AttachmentUiModel) {
        this.uiModel = uiModel
        // Cleared first, so a reused view doesn't keep showing the previous model's image while
        // the new one is set.
        imageView.setImageDrawable(null)
        imageView.setImage(uiModel.image)
        progressView.isVisible = uiModel.isUploading
        // Retry shows whenever uploadError is non-null, regardless of isUploading.
        retryButton.isVisible = uiModel.uploadError != null
        removeButton.isVisible = uiModel.isRemovable
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        removeButton.isEnabled = enabled
        retryButton.isEnabled = enabled
    }
}
