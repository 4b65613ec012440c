/*
 * Wraps media content from MediaContentRepository into images that an Android ImageView can show:
 * either the path's own image for a company, or a library illustration named by its key.
 */
package com.m360.mobile.path.ui.image

import android.widget.ImageView
import com.m360.android.media.ui.image.loadMediaContent
import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Image

class PathImageFactory(private val mediaContentRepository: MediaContentRepository) {
    /**
     * The path description header uses this image as the fallback when the path has no library
     * image.
     */
    fun getImage(pathId: Id<Path>, companyId: Id<Company>): MediaContentImage = PathImage(mediaContentRepository.getPathImage(pathId, companyId))

    fun getLibraryImage(libraryImage: String): MediaContentImage = PathImage(mediaContentRepository.getPathLibraryImage(libraryImage))
}

data class PathImage(override val mediaContent: MediaContent) : MediaContentImage {
    override fun showInto(imageView: ImageView, listener: Image.Listener?) = imageView.loadMediaContent(mediaContent)
}
