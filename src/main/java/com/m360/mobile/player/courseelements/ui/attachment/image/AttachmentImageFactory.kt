/*
 * Gives each attachment an image that, once asked to show into a view, reads the account user and
 * loads the attachment's thumbnail for that user's company.
 */
package com.m360.mobile.player.courseelements.ui.attachment.image

import android.widget.ImageView
import com.m360.android.media.ui.image.loadMediaContent
import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attempt.core.entity.Attachment
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Image
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** An answer's attachment shows its local file, else its thumbnail in the user's company. */
class AttachmentImageFactory(
    private val accountRepository: AccountRepository,
    private val mediaContentRepository: MediaContentRepository,
) {
    fun getImage(attachment: Attachment): Image = object : Image {
        override fun showInto(imageView: ImageView, listener: Image.Listener?) {
            // Loads on the main dispatcher after showInto returns. If the account user can't be
            // read, the view is left unchanged.
            MainScope().launch {
                accountRepository.getAccountUser().onFirst { user ->
                    imageView.loadMediaContent(
                        mediaContentRepository.getAttachmentThumbnail(Id(attachment.id), user.companyId, attachment.filePath),
                    )
                }
            }
        }
    }
}
