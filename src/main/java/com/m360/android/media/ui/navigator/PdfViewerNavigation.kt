/*
 * Either share the PDF at a path, or report that no downloaded copy exists.
 */
package com.m360.android.media.ui.navigator

/** What the PDF viewer asks its screen to do. */
sealed class PdfViewerNavigation {
    data class SharePdf(val path: String) : PdfViewerNavigation()
    data object PdfIsNotDownloaded : PdfViewerNavigation()
}
