/*
 * Builds the image shown for a course. The factory asks MediaContentRepository for the course's
 * picture, given the course and its company. CourseImage then draws that content into an Android
 * ImageView.
 */
package com.m360.mobile.course.ui.image

import android.widget.ImageView
import com.m360.android.media.ui.image.loadMediaContent
import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Image

class CourseImageFactory(private val mediaContentRepository: MediaContentRepository) {
    fun getImage(courseId: Id<Course>, companyId: Id<Company>): MediaContentImage =
        CourseImage(mediaContentRepository.getCourseImage(courseId, companyId))
}

/**
 * A data class, so two images over equal media content are equal.
 */
data class CourseImage(override val mediaContent: MediaContent) : MediaContentImage {
    /**
     * Hands the view and the content to loadMediaContent.
     */
    override fun showInto(imageView: ImageView, listener: Image.Listener?) = imageView.loadMediaContent(mediaContent)
}
