/*
 * Interface for an image that keeps the MediaContent it is drawn from.
 */
package com.m360.mobile.media.ui

import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.util.ui.Image

/** An image shown from a file of the platform (media, portrait, group or course picture...). */
interface MediaContentImage : Image {
    val mediaContent: MediaContent
}
