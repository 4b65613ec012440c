/*
 * Draws one row of a dashboard list from its DashboardListItemUiModel. A loading item becomes a
 * blank card of fixed height, and a content item becomes a clickable card with the image, title,
 * detail lines and coloured tags. Both kinds share the rounded surface background, so placeholders
 * line up with the rows that replace them. The file also defines default, the sample content row
 * that previews use.
 */
package com.m360.mobile.managerdashboard.ui.item

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.compose.theme.toCompose
import com.m360.mobile.design.Colors
import com.m360.mobile.managerdashboard.ui.item.view.Image
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.util.Id

@Composable
internal fun DashboardListItem(item: DashboardListItemUiModel, onItem: (String) -> Unit, modifier: Modifier = Modifier) {
    // One shape serves both the card and every tag background.
    val shape = RoundedCornerShape(8.dp)
    val base = modifier.fillMaxWidth().background(M360Theme.colors.backgroundSurfaceDefault, shape)
    // Loading rows are blank, 48 dp high and take no clicks. Content rows apply clickable before
    // padding, so the padded area is part of the tap target, and they report item.id to onItem.
    when (item) {
        is DashboardListItemUiModel.Loading -> Row(base.padding(16.dp).height(48.dp)) {}
        is DashboardListItemUiModel.Content -> Row(
            base.clickable { onItem(item.id) }.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(item.image)
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(item.title, style = M360Theme.typography.label, color = M360Theme.colors.foregroundNeutralDefault)
                item.items.forEach {
                    // Each line carries its own contentDescription as semantics for accessibility
                    // services, separate from its visible text.
                    Text(it.text, Modifier.semantics { contentDescription = it.contentDescription }, style = M360Theme.typography.smallCaption)
                }
                // Tags stack vertically, one row per tag inside the column.
                item.tags.forEach { tag ->
                    Row(
                        Modifier.background(tag.backgroundColor.toCompose(), shape).padding(horizontal = 8.dp, vertical = 2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The optional icon is a drawable resource drawn at 12 dp in the tag's
                        // text colour. It has no content description, and the tag text follows it.
                        tag.icon?.let { Icon(painterResource(it), null, Modifier.size(12.dp), tint = tag.textColor.toCompose()) }
                        Text(tag.text, color = tag.textColor.toCompose(), style = M360Theme.typography.smallCaption)
                    }
                }
            }
        }
    }
}

/**
 * Sample row with no detail lines or tags, shown with an Illustration that has padding 8 on
 * Colors.pathBackground.
 */
internal val default = DashboardListItemUiModel.Content(
    id = "id",
    title = "The Test Path",
    image = DashboardListItemUiModel.Content.Image.Illustration(MediaContent(Id<Any>(""), null, null), 8, Colors.pathBackground),
)
