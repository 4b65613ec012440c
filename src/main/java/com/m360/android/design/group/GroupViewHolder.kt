/*
 * Holds a group card's views and fills them from a GroupCardUiModel. Its Factory inflates
 * whichever card layout the caller passes in, provided that layout has the two ids.
 */
package com.m360.android.design.group

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.R
import com.m360.mobile.design.GroupCardUiModel
import com.m360.mobile.util.ui.setImage

/** The card of a group: its logo and name, in the layout given to [Factory.create]. */
class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Construction fails here if the chosen layout lacks groupImage.
     */
    private val imageView: ImageView = view.findViewById(R.id.groupImage)!!
    private val nameView: TextView = view.findViewById(R.id.groupName)!!

    fun bind(uiModel: GroupCardUiModel) {
        // Clears the drawable left by the group this recycled holder showed before, so that image
        // is gone before setImage applies the new one.
        imageView.setImageDrawable(null)
        imageView.setImage(uiModel.image)
        nameView.text = uiModel.name
    }

    object Factory {
        /**
         * Inflates against the parent without attaching, so the root gets layout params from the
         * parent while RecyclerView adds the view itself.
         */
        fun create(parent: ViewGroup, @LayoutRes layout: Int): GroupViewHolder =
            GroupViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }
}
