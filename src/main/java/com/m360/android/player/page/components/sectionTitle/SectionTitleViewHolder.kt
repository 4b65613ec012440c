/*
 * Shows a section title in a RecyclerView row by hosting Compose in the holder's ComposeView, and
 * each bind replaces that view's content with SectionTitle drawn inside M360Theme.
 */
package com.m360.android.player.page.components.sectionTitle

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.player.page.components.uimodels.SectionTitleUiModel

internal class SectionTitleViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    ComposeView(parent.context).apply {
        /**
         * The composition is disposed only when the view tree's lifecycle is destroyed, not on
         * detach, so a recycled row keeps its composition between binds.
         */
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    }
) {

    fun bind(uiModel: SectionTitleUiModel) {
        (itemView as ComposeView).setContent {
            M360Theme {
                SectionTitle(uiModel)
            }
        }
    }
}
