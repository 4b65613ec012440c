/*
 * A Compose preview parameter provider whose entries are composable factories, so each value can
 * read composition locals such as the theme.
 */
package com.m360.android.util.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/** Preview parameters built in composition, one preview per entry. */
open class PreviewParams<T>(vararg values: Data<T>) : PreviewParameterProvider<PreviewParams.Data<T>> {

    override val values: Sequence<Data<T>> = values.asSequence()

    fun interface Data<T> {
        @Composable
        fun value(): T
    }
}
