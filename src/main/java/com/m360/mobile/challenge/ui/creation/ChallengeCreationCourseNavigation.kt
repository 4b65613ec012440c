package com.m360.mobile.challenge.ui.creation

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.util.Id

/** The course step is done: the challenge is on [courseId]. */
data class ChallengeCreationCourseNavigation(val courseId: Id<Course>)
