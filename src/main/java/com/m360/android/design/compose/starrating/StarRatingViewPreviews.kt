/*
 * Holds the same "Animate rating" RowScope text lambda as StarRatingBarPreviews, built with a
 * different fixed key. It is cast to a function taking the row receiver, a Composer and an Int.
 */
package com.m360.android.design.compose.starrating

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Being an object, it builds the lambda once on first access, and every caller then gets that same
 * instance.
 */
@Suppress("ktlint")
object StarRatingViewPreviews {

    // Content of the "Animate rating" button in StarRatingView.kt
    @Suppress("UNCHECKED_CAST")
    internal val animateRatingLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 491897132,
        tracked = false,
        block = @Composable fun RowScope.() { Text("Animate rating") }
    ) as Function3<RowScope, Composer, Int, Unit>
}
