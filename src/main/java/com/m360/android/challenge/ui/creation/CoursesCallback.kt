package com.m360.android.challenge.ui.creation

import androidx.recyclerview.widget.DiffUtil
import com.m360.mobile.challenge.ui.creation.course.model.ChallengeCreationCourseUiModel.Content.Course

internal class CoursesCallback : DiffUtil.ItemCallback<Course>() {
    override fun areItemsTheSame(oldItem: Course, newItem: Course) = oldItem.uiModel.trainingId == newItem.uiModel.trainingId

    override fun areContentsTheSame(oldItem: Course, newItem: Course) = oldItem == newItem
}
