/*
 * An error placeholder for View layouts. bind fills the inflated views from an ErrorUiModel. The
 * button's click is decided when it happens: the model's own action first, else the listener set
 * separately. Because both are read at click time, bind and setOnActionButtonClickListener can be
 * called in either order.
 */
package com.m360.android.design.list

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.m360.android.design.R
import com.m360.mobile.design.ErrorUiModel

/**
 * An error placeholder for View layouts: image, title, message and an action button, shown only
 * when the error has an action label. A click runs the error's own action if it has one, else the
 * listener set with [setOnActionButtonClickListener].
 */
class PlaceholderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val imageView: ImageView
    private val titleView: TextView
    private val messageView: TextView
    private val actionButton: Button
    /**
     * Replaced by every bind, so an action from an earlier model never outlives the next bind.
     */
    private var onActionClicked: (() -> Unit)? = null
    /**
     * The fallback, used only when the bound model has no action.
     */
    private var listener: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Attaches the inflated layout to this view, so the findViewById calls below look through
        // its children.
        LayoutInflater.from(context).inflate(R.layout.design_placeholder_view, this, true)
        imageView = findViewById(R.id.placeholderImage)!!
        titleView = findViewById(R.id.placeholderTitle)!!
        messageView = findViewById(R.id.placeholderMessage)!!
        actionButton = findViewById(R.id.placeholderAction)!!
        // Reads both fields at click time; with neither set, the click does nothing.
        actionButton.setOnClickListener { (onActionClicked ?: listener)?.invoke() }
    }

    fun bind(model: ErrorUiModel) {
        imageView.setImageResource(model.image)
        titleView.text = model.title
        messageView.text = model.message
        // An empty message is hidden so it leaves no blank gap.
        messageView.isVisible = model.message.isNotEmpty()
        actionButton.text = model.actionLabel
        // The button is hidden when there is no label, even if the model carries an action.
        actionButton.isVisible = model.actionLabel != null
        // A null action here lets the fallback listener take the click.
        onActionClicked = model.onActionClicked
    }

    fun setOnActionButtonClickListener(listener: () -> Unit) {
        this.listener = listener
    }
}
