/*
 * Holds a training card's views and fills them from a TrainingUiModel. The training card and its
 * loading placeholder share one inflate helper. That helper sets the root LinearLayout's
 * orientation from the Mode, and gives the root full-size layout params when there is no parent.
 * The progress is drawn by a ComposeView inside the View card.
 */
package com.m360.android.design.training

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.compose.training.TrainingProgressView
import com.m360.mobile.design.TrainingUiModel
import com.m360.mobile.util.ui.setImage

/** The card of a course or a path: its image, title, author and progress. */
class TrainingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /** How the card is laid out: a tile, a row, or a row to pick in a challenge. */
    enum class Mode { MEDIUM, HORIZONTAL, CHALLENGE }

    /**
     * Construction fails at once if the layout lacks any of these ids.
     */
    private val imageView: ImageView = view.findViewById(R.id.trainingImage)!!
    private val titleView: TextView = view.findViewById(R.id.trainingTitle)!!
    private val authorView: TextView = view.findViewById(R.id.trainingAuthor)!!
    private val progressView: ComposeView = view.findViewById(R.id.trainingProgress)!!

    fun bind(uiModel: TrainingUiModel) {
        // Clears the image left by the training this recycled holder showed before, so it is gone
        // before the new one is set.
        imageView.setImageDrawable(null)
        imageView.setImage(uiModel.image)
        titleView.text = uiModel.title
        authorView.text = uiModel.author
        // The author line is hidden when there is no author; an empty string still shows.
        authorView.isVisible = uiModel.author != null
        val progress = uiModel.progress
        // With no progress, the ComposeView is only hidden; its content from an earlier bind is
        // kept, not cleared.
        progressView.isVisible = progress != null
        // The ComposeView starts its own composition, which does not inherit a theme from the
        // Views around it, so M360Theme must wrap the content here.
        if (progress != null) progressView.setContent { M360Theme { TrainingProgressView(progress) } }
    }

    /** Binds the card shown inside a composable, which handles the click itself. */
    fun bindForCompose(uiModel: TrainingUiModel) = bind(uiModel)

    /**
     * Both overloads use the same layout; the Context one has no parent, so inflate gives it
     * full-size params.
     */
    object Factory {
        fun create(context: Context, mode: Mode): TrainingViewHolder =
            TrainingViewHolder(inflate(LayoutInflater.from(context), R.layout.training_view, null, mode))

        // With a parent, the root's layout params come from the layout's own attributes.
        fun create(parent: ViewGroup, mode: Mode): TrainingViewHolder =
            TrainingViewHolder(inflate(LayoutInflater.from(parent.context), R.layout.training_view, parent, mode))
    }
}

/** The grey card shown in place of a training that is still loading. */
class TrainingLoadingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Inflates the loading layout with no parent, so inflate gives it full-size layout params.
     */
    object Factory {
        fun create(context: Context, mode: TrainingViewHolder.Mode): TrainingLoadingViewHolder =
            TrainingLoadingViewHolder(inflate(LayoutInflater.from(context), R.layout.training_loading_view, null, mode))
    }
}

/** A tile stacks the image over the texts; the other modes set them side by side. */
private fun inflate(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, mode: TrainingViewHolder.Mode): View {
    // The cast throws if the layout's root is not a LinearLayout.
    val view = inflater.inflate(layout, parent, false) as LinearLayout
    // Only MEDIUM stacks the image over the texts; HORIZONTAL and CHALLENGE both lay them side by
    // side.
    view.orientation = if (mode == TrainingViewHolder.Mode.MEDIUM) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
    // Without a parent, inflate yields no layout params, so the root is made to fill its future
    // parent in both directions.
    if (parent == null) view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    return view
}
