/*
 * Builds a Coil image loader with the library's default settings, on whatever context the caller
 * passes.
 */
package com.m360.android.util

import android.content.Context
import coil3.ImageLoader

/** Builds the app's one image loader. */
class CoilImageFactory(private val context: Context) {
    fun newImageLoader(context: Context): ImageLoader = ImageLoader.Builder(context).build()
}
