/*
 * Shows challenge-creation courses as selectable rows in a RecyclerView and reports taps as course
 * ids. New lists go to an AsyncListDiffer, which diffs them off the main thread and then updates
 * this adapter. The count and binding both read the differ's current list, so positions always
 * match the last applied list.
 */
package com.m360.android.challenge.ui.creation

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.challenge.R
import com.m360.android.design.training.TrainingViewHolder
import com.m360.mobile.challenge.ui.creation.course.model.ChallengeCreationCourseUiModel
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId

internal class CourseAdapter(
    private val onCourseClick: ((Id<Course>) -> Unit)? = null,
) : RecyclerView.Adapter<TrainingViewHolder>() {

    private val asyncListDiffer: AsyncListDiffer<ChallengeCreationCourseUiModel.Content.Course> =
        AsyncListDiffer(this, CoursesCallback())

    /**
     * If another list is submitted before the diff finishes, the newest list wins, and it appears
     * only once its diff is done.
     */
    fun setCourses(courses: List<ChallengeCreationCourseUiModel.Content.Course>) {
        asyncListDiffer.submitList(courses)
    }

    override fun getItemCount(): Int = asyncListDiffer.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrainingViewHolder {
        return TrainingViewHolder.Factory.create(
            parent,
            TrainingViewHolder.Mode.CHALLENGE,
        ).apply {
            itemView.setBackgroundResource(R.drawable.bg_challenge_creation_course)
        }
    }

    override fun onBindViewHolder(holder: TrainingViewHolder, position: Int) {
        val course = asyncListDiffer.currentList[position]
        holder.bind(course.uiModel)
        holder.itemView.isSelected = course.isSelected
        // The training's raw id is wrapped again as an Id<Course> for the callback; with no
        // callback, taps do nothing.
        holder.itemView.setOnClickListener { onCourseClick?.invoke(course.uiModel.trainingId.id.toId()) }
    }
}
