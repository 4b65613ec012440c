/*
 * Builds sample managee dashboard models for Compose previews and renders one of them in a
 * full-size surface inside the app theme. A single managee, whose image stub draws nothing, is
 * shared by the loading, empty, content and error models. The preview gets its model from the
 * parameter provider and passes empty callbacks.
 */
package com.m360.mobile.managerdashboard.ui.manageedashboard

import android.widget.ImageView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.design.Colors
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.util.toId
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Image

@Preview
@Composable
fun ManageeDashboardScreenPreview(
    @PreviewParameter(ManageeDashboardModelProvider::class) data: PreviewParams.Data<ManageeDashboardUiModel>
) {
    M360Theme {
        Surface(modifier = Modifier.fillMaxSize()) {
            // Each callback is an empty lambda held in remember, so the screen gets the same
            // instance on every recomposition.
            ManageeDashboardScreen(
                model = data.value(),
                onBack = remember { {} },
                onRefresh = remember { {} },
                onItemSelected = remember { {} }
            )
        }
    }
}

/**
 * showInto does nothing, so no image is ever loaded; mediaContent builds a new MediaContent on
 * each read from an empty id and two nulls.
 */
private val image = object : MediaContentImage {
    override fun showInto(imageView: ImageView, listener: Image.Listener?) = Unit
    override val mediaContent: MediaContent
        get() = MediaContent("".toId<Any>(), null, null)
}

private val managee = ManageeDashboardUiModel.Managee(
    name = "Robin Finch",
    jobTitle = "Product Designer",
    image = image,
)

internal val loading = ManageeDashboardUiModel(
    managee = managee,
    items = ManageeDashboardUiModel.Items(
        items = (0..<40).map {
            DashboardListItemUiModel.Loading()
        }
    )
)

internal val empty = ManageeDashboardUiModel(
    managee = managee,
    items = ManageeDashboardUiModel.Empty,
)

/**
 * Returns one fixed content row: two zero-percent values plus two tags, a neutral "Not started"
 * tag with no icon and a clock-icon tag in warning colours.
 */
private fun training(): DashboardListItemUiModel.Content {
    return DashboardListItemUiModel.Content(
        id = "id",
        title = "The Test Path",
        image = DashboardListItemUiModel.Content.Image.Illustration(image.mediaContent, 8, Colors.pathBackground),
        items = listOf(
            DashboardListItemUiModel.Content.ContentItem("0%", "0% completion"),
            DashboardListItemUiModel.Content.ContentItem("0%", "0% score"),
        ),
        tags = listOf(
            DashboardListItemUiModel.Content.Tag(
                icon = null,
                text = "Not started",
                textColor = Colors.foregroundNeutralDefault,
                backgroundColor = Colors.backgroundNeutralSubtleDefault,
            ),
            DashboardListItemUiModel.Content.Tag(
                icon = Drawables.getRes("ic_clock"),
                text = "Ends in 16 days",
                textColor = Colors.foregroundWarningDefault,
                backgroundColor = Colors.backgroundWarningSubtleDefault
            )
        ),
    )
}

/**
 * default and error are functions, so each call builds a fresh model, while loading and empty are
 * built once and shared.
 */
internal fun default(): ManageeDashboardUiModel = ManageeDashboardUiModel(
    managee = managee,
    items = ManageeDashboardUiModel.Items(
        items = (0..10).map {
            training()
        }
    )
)

internal fun error(): ManageeDashboardUiModel = ManageeDashboardUiModel(
    managee = managee,
    items = ManageeDashboardUiModel.Error(
        error = ErrorUiModel.generic,
    )
)
