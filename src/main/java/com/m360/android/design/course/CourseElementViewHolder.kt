/*
 * Holds the views of one course element row and fills them from a CourseElementUiModel. The layout
 * is inflated by the companion's create.
 */
package com.m360.android.design.course

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.R
import com.m360.mobile.design.CourseElementUiModel

/** The row of a course element: its kind's icon and its title. */
class CourseElementViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The !! makes construction fail at once if the inflated layout lacks this id.
     */
    private val iconView: ImageView = view.findViewById(R.id.courseElementIcon)!!
    private val titleView: TextView = view.findViewById(R.id.courseElementTitle)!!

    /**
     * Sets the icon resource and the title from the model; nothing else of the model is used.
     */
    fun bindForCompose(uiModel: CourseElementUiModel) {
        iconView.setImageResource(uiModel.icon)
        titleView.text = uiModel.title
    }

    companion object {
        /**
         * Inflates without a parent, so the root's layout attributes have no parent to turn them
         * into layout params; whoever hosts the view must size it.
         */
        fun create(context: Context) =
            CourseElementViewHolder(LayoutInflater.from(context).inflate(R.layout.course_element_view, null, false))
    }
}
