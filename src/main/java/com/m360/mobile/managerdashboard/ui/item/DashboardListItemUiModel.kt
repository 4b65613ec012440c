/*
 * Describes a dashboard row as plain data, which DashboardListItem reads to draw either a
 * placeholder or a content row. Each image kind fixes its own shape.
 */
package com.m360.mobile.managerdashboard.ui.item

import com.m360.mobile.design.Colors
import com.m360.mobile.design.M360Color
import com.m360.mobile.media.core.entity.MediaContent

/** A row of a dashboard's list: a training or a learner, or its placeholder while loading. */
sealed class DashboardListItemUiModel {
    /**
     * Defaults to the Squircle shape, which every image kind except Avatar uses.
     */
    data class Loading(val shape: Content.Image.Shape = Content.Image.Shape.Squircle) : DashboardListItemUiModel()

    data class Content(
        val id: String,
        val title: String,
        val image: Image,
        val items: List<ContentItem> = emptyList(),
        val tags: List<Tag> = emptyList(),
    ) : DashboardListItemUiModel() {
        data class ContentItem(val text: String, val contentDescription: String)

        /**
         * icon is a drawable resource id or null, and both colours are M360Color values that are
         * converted when drawn.
         */
        data class Tag(val icon: Int?, val text: String, val textColor: M360Color, val backgroundColor: M360Color)

        /**
         * Each subclass sets the shape: Avatar is a Circle and every other kind is a Squircle.
         */
        sealed class Image(val shape: Shape) {
            enum class Shape { Circle, Squircle }

            data class Avatar(val mediaContent: MediaContent) : Image(Shape.Circle)

            /**
             * padding defaults to 0 and the background to Colors.backgroundSurfaceSubtle.
             */
            data class Illustration(
                val mediaContent: MediaContent,
                val padding: Int = 0,
                val backgroundColor: M360Color = Colors.backgroundSurfaceSubtle,
            ) : Image(Shape.Squircle)

            data class Icon(val icon: Int) : Image(Shape.Squircle)

            data class Text(val text: String) : Image(Shape.Squircle)
        }
    }
}
