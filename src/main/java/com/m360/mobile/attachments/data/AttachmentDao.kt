package com.m360.mobile.attachments.data

/**
 * Local store of picked attachments; its members come with the attachments feature.
 */
interface AttachmentDao
