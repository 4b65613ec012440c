/*
 * Keeps preview content for the placeholder views as lambdas in nested objects. Preview functions
 * such as ErrorPlaceholderViewPreview then only wrap a theme around them. Each OnSurface variant
 * calls its plain variant inside a Surface.
 */
package com.m360.android.design.compose.placeholder

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.m360.android.design.R
import com.m360.mobile.design.ErrorUiModel

internal object PlaceholderPreviews {
    internal object ErrorPlaceholderViewPreviews {
        /**
         * A generic error preview. The 400dp height keeps it to a fixed size.
         */
        val errorPlaceholder =
            @Composable {
                // ErrorUiModel.generic supplies every text and the image. remember keeps one no-op
                // retry lambda across recompositions.
                ErrorPlaceholderView(
                    error = ErrorUiModel.generic,
                    onRetry = remember {{ }},
                    modifier = Modifier
                        .height(400.dp)
                )
            }

        /**
         * Wrapped in a Surface so it has the theme's background and content colors.
         */
        val errorPlaceholderOnSurface =
            @Composable {
                Surface {
                    PlaceholderPreviews.ErrorPlaceholderViewPreviews.errorPlaceholder()
                }
            }
    }

    internal object PlaceholderViewPreviews {
        val loadErrorPlaceholder =
            @Composable {
                // Unlike the error preview, this one passes fixed texts and a retryIcon directly
                // instead of going through an ErrorUiModel. height(80.dp) comes first, so
                // fillMaxSize can only take the full width within that fixed 80dp height. The 48dp
                // horizontal padding then insets the content on both sides.
                PlaceholderView(
                    title = "Error loading",
                    description = "Sorry, we couldn't load training content. Please try again later",
                    icon = R.drawable.ic_exclamation,
                    modifier = Modifier
                        .height(80.dp)
                        .fillMaxSize()
                        .padding(horizontal = 48.dp),
                    retryAction = "Retry",
                    retryIcon = R.drawable.ic_stroke_retry,
                    onRetry = remember {{ }},
                )
            }

        /**
         * Same Surface wrapping as the error preview above.
         */
        val loadErrorPlaceholderOnSurface =
            @Composable {
                Surface {
                    PlaceholderPreviews.PlaceholderViewPreviews.loadErrorPlaceholder()
                }
            }
    }
}
