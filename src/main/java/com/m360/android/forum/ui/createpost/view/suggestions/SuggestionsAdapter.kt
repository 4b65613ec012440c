/*
 * Lists mention suggestions and reports a tap on one to the Listener. setSuggestions skips
 * redrawing when the new list equals the current one. Each bind sets the name, image, dimming and
 * enabled state for its position.
 */
package com.m360.android.forum.ui.createpost.view.suggestions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.forum.R
import com.m360.mobile.forum.ui.createpost.model.CreatePostUiModel
import com.m360.mobile.util.ui.setImage

/** The users and groups to mention; a disabled one is dimmed and can't be picked. */
class SuggestionsAdapter(private val listener: Listener) : RecyclerView.Adapter<SuggestionsAdapter.ViewHolder>() {
    interface Listener {
        fun onSuggestionSelected(suggestion: CreatePostUiModel.MentionSuggestion)
    }

    private var suggestions: List<CreatePostUiModel.MentionSuggestion> = emptyList()

    fun setSuggestions(suggestions: List<CreatePostUiModel.MentionSuggestion>) {
        // List == compares elements, so an equal list in a new instance also skips
        // notifyDataSetChanged.
        if (suggestions == this.suggestions) return
        this.suggestions = suggestions
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.create_post_suggestion_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val suggestion = suggestions[position]
        holder.name.text = suggestion.name
        holder.image.setImage(suggestion.image)
        // Dimming follows isDisabled while taps follow isSelectable; the two flags are set
        // separately.
        holder.itemView.alpha = if (suggestion.isDisabled) 0.5f else 1f
        holder.itemView.isEnabled = suggestion.isSelectable
        // A view with isEnabled false gets no click callbacks, so the listener fires only for
        // selectable suggestions.
        holder.itemView.setOnClickListener { listener.onSuggestionSelected(suggestion) }
    }

    override fun getItemCount() = suggestions.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * !! fails when the holder is made if the item layout lacks either id.
         */
        val image: ImageView = view.findViewById<ImageView>(R.id.suggestionImage)!!
        val name: TextView = view.findViewById<TextView>(R.id.suggestionName)!!
    }
}
