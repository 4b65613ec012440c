/*
 * Turns an answer's attachment into its list item, whose image loads when shown and which is
 * removable only while the answer can be edited.
 */
package com.m360.mobile.player.courseelements.ui.attachment

import com.m360.mobile.attempt.core.entity.Attachment
import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.player.courseelements.ui.attachment.image.AttachmentImageFactory

class AttachmentUiModelMapper(private val attachmentImageFactory: AttachmentImageFactory) {
    fun map(attachment: Attachment, canEditAnswer: Boolean) = AttachmentUiModel(
        id = attachment.id,
        image = attachmentImageFactory.getImage(attachment),
        isRemovable = canEditAnswer,
    )
}
