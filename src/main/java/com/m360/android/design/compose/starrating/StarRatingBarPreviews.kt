/*
 * Keeps one prebuilt composable lambda that shows the text "Animate rating" in a RowScope. The
 * lambda is cast to a three-argument function, so it is called with the row receiver, a Composer
 * and an Int.
 */
package com.m360.android.design.compose.starrating

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * A Kotlin object is set up once on first access, so the label lambda below is built once and then
 * shared by every use.
 */
@Suppress("ktlint")
object StarRatingBarPreviews {

    // Content of the "Animate rating" button in StarRatingBar.kt
    @Suppress("UNCHECKED_CAST")
    internal val animateRatingLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -1675466939,
        tracked = false,
        block = @Composable fun RowScope.() { Text("Animate rating") }
    ) as Function3<RowScope, Composer, Int, Unit>
}
