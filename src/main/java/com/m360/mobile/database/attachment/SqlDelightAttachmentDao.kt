package com.m360.mobile.database.attachment

import com.m360.mobile.database.M360Database
import com.m360.mobile.attachments.data.AttachmentDao

/**
 * AttachmentDao has no member that the app calls yet, so this binding reads and writes nothing.
 */
@Suppress("UnusedPrivateProperty")
internal class SqlDelightAttachmentDao(
    private val database: M360Database,
) : AttachmentDao
