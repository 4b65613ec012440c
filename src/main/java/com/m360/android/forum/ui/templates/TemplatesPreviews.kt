/*
 * Previews the templates screen in its loading and empty states, inside the app theme.
 */
package com.m360.android.forum.ui.templates

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.templates.ui.TemplatesUiModel

/** One preview per state. */
class TemplatesProvider : PreviewParams<Pair<Boolean, TemplatesUiModel>>(
    { false to TemplatesUiModel.Loading },
    { true to TemplatesUiModel.Empty },
)

@Composable
fun TemplatesPreviewView(data: PreviewParams.Data<Pair<Boolean, TemplatesUiModel>>) {
    M360Theme {
        // Only the model from the pair reaches the screen; the first argument is fixed, the three
        // callbacks do nothing and the list state is fresh.
        TemplatesScreen("question", data.value().second, {}, {}, {}, rememberLazyListState())
    }
}
