/*
 * Opens a PDF through the content resolver, reads every page's size once at construction, and
 * renders a page to a bitmap only when that page's load is called. Each Page publishes its bitmap
 * as a StateFlow that is null until loaded and null again after dispose. The shared PdfRenderer
 * can hold only one open page at a time, so every page open after construction goes through a lock
 * on it.
 */
package com.m360.android.media.ui.viewer.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Opens a PDF document (throws when it can't be read) and renders its pages into bitmaps on
 * demand. [dispose] closes the document.
 */
internal class PdfRender(uri: Uri, context: Context) {

    private val fileDescriptor: ParcelFileDescriptor =
        checkNotNull(context.contentResolver.openFileDescriptor(uri, "r")) { "Cannot open $uri" }
    /**
     * When PdfRenderer rejects the file, the descriptor is closed here, because the half-built
     * object is never returned and dispose can never run on it.
     */
    private val renderer = try {
        PdfRenderer(fileDescriptor)
    } catch (e: Throwable) {
        fileDescriptor.close()
        throw e
    }

    val pageCount: Int = renderer.pageCount

    val pageLists: List<Page> = List(pageCount) { index ->
        renderer.openPage(index).use { Page(index, Dimension(it.width, it.height)) }
    }

    fun dispose() {
        pageLists.forEach { it.dispose() }
        renderer.close()
        fileDescriptor.close()
    }

    data class Dimension(val width: Int, val height: Int) {
        /** Width over height. */
        val ratio: Float get() = width.toFloat() / height
    }

    inner class Page(private val index: Int, val dimension: Dimension) {
        private val _pageContent = MutableStateFlow<Bitmap?>(null)
        val pageContent: StateFlow<Bitmap?> = _pageContent

        /** Renders the page at twice its size in points, on a white background. */
        fun load() {
            if (_pageContent.value != null) return
            // A 612 by 792 point page gives a 1224 by 1584 bitmap, about 7.4 MiB at four bytes per
            // pixel.
            val bitmap = Bitmap.createBitmap(dimension.width * SCALE, dimension.height * SCALE, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.WHITE)
            synchronized(renderer) {
                renderer.openPage(index).use { it.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY) }
            }
            _pageContent.value = bitmap
        }

        fun dispose() {
            _pageContent.value = null
        }
    }

    private companion object {
        const val SCALE = 2
    }
}
