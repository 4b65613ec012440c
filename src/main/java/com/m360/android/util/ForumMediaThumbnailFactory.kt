/*
 * Turns a forum post's media into an image that loads the attachment's thumbnail through the media
 * content repository.
 */
package com.m360.android.util

import com.m360.android.media.ui.image.MediaThumbnailImage
import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.forum.ui.forum.presenter.ForumUiModelMapper
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Image

/** A post's attachment shows its thumbnail, downloaded once. */
class ForumMediaThumbnailFactory(private val mediaContentRepository: MediaContentRepository) : ForumUiModelMapper.MediaThumbnailFactory {
    /**
     * The repository is used twice: it builds the thumbnail request from the media and company ids
     * with a null third argument, and it is handed to MediaThumbnailImage as well.
     */
    override fun getThumbnail(mediaId: Id<Media>, companyId: Id<Company>): Image =
        MediaThumbnailImage(mediaContentRepository.getAttachmentThumbnail(mediaId, companyId, null), mediaContentRepository)
}
