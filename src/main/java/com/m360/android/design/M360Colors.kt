/*
 * Picks the dark or light variant of an M360Color from the night bits of a context's
 * configuration.
 */
package com.m360.android.design

import android.content.Context
import android.content.res.Configuration
import com.m360.mobile.design.M360Color

/** The color as an Android color int, for the theme (day or night) of [context]. */
fun M360Color.toColorInt(context: Context): Int {
    // Only UI_MODE_NIGHT_YES selects dark. NO and UNDEFINED select light.
    val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    return (if (night) dark else light).toInt()
}
