/*
 * Media helpers for the sheet presenter: a download that stores the resulting path on the
 * presenter, and a file-extension reader.
 */
package com.m360.mobile.player.courseelements.ui.sheet.presenter

import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.interactor.GetMediaInteractor
import com.m360.mobile.util.getOrNull
import kotlinx.coroutines.sync.withLock

/** Downloads the sheet's media so it can be shared; a failure leaves no path. */
internal suspend fun downloadMediaFile(media: Media, presenter: SheetPresenter) {
    val path = presenter.getMediaInteractor.execute(GetMediaInteractor.Request(media.id)).getOrNull()
    // The write happens under the presenter's mutex; a failed download stores null, replacing any
    // earlier path.
    presenter.mediaFilePathMutex.withLock { presenter.mediaFilePath = path }
}

/**
 * Returns the text after the last dot: "archive.tar.gz" gives "gz", and a name without a dot gives
 * an empty string.
 */
fun String.getFileExtension(): String = substringAfterLast('.', "")
