/*
 * Builds a group's logo: the factory asks the media content repository for the logo of the group
 * within its company and wraps the result in GroupImage, which draws that content into an
 * ImageView through loadMediaContent.
 */
package com.m360.mobile.group.ui.image

import android.widget.ImageView
import com.m360.android.media.ui.image.loadMediaContent
import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Image

class GroupImageFactory(private val mediaContentRepository: MediaContentRepository) {
    fun getLogo(groupId: Id<Group>, companyId: Id<Company>): MediaContentImage =
        GroupImage(mediaContentRepository.getGroupLogo(groupId, companyId))
}

data class GroupImage(override val mediaContent: MediaContent) : MediaContentImage {
    override fun showInto(imageView: ImageView, listener: Image.Listener?) = imageView.loadMediaContent(mediaContent)
}
