/*
 * Contract the platform passes to mediaCommonModule to turn a Media into an Image.
 */
package com.m360.mobile.media.ui.image

import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.ui.Image

/** Makes the image that stands for a media in lists and previews. */
interface MediaThumbnailFactory {
    fun getThumbnail(media: Media): Image
}
