/*
 * Builds sample discover screen models and renders each one through DiscoverView for Compose
 * previews. Private helpers create each DiscoverUiModel state, DiscoverModelProvider hands them to
 * PreviewParams as factory lambdas, and DiscoverScreenPreview gets the model by calling value() on
 * the PreviewParams.Data it is given.
 */
package com.m360.android.catalog.ui.discover

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.catalog.ui.model.DiscoverSectionId
import com.m360.mobile.catalog.ui.model.DiscoverSectionUiModel
import com.m360.mobile.catalog.ui.model.DiscoverUiModel
import com.m360.mobile.catalog.ui.model.SlideUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings

/**
 * Five Loading placeholders with ids "1" to "5". They are shared by the News section, the
 * MostViewed section and the offline state, so every list in these previews shows loading items.
 */
private fun trainings() = listOf(
    DiscoverSectionUiModel.Trainings.Training.Loading(id = "1"),
    DiscoverSectionUiModel.Trainings.Training.Loading(id = "2"),
    DiscoverSectionUiModel.Trainings.Training.Loading(id = "3"),
    DiscoverSectionUiModel.Trainings.Training.Loading(id = "4"),
    DiscoverSectionUiModel.Trainings.Training.Loading(id = "5"),
)

/**
 * Three sections of the two kinds: a carousel with one slide, and two training lists that differ
 * only in hideDescription and length. All three use the same title string key.
 */
private fun sections() = listOf(
    DiscoverSectionUiModel.Slides(
        id = DiscoverSectionId.Carousel,
        title = Strings["discover_section_trainings_title"],
        slides = listOf(
            SlideUiModel(
                title = "Slide",
                url = "https://example.com/1",
                image = MediaContent(entityId = Id<Any>(""), remote = null, local = null),
            )
        )
    ),
    DiscoverSectionUiModel.Trainings(
        id = DiscoverSectionId.News,
        title = Strings["discover_section_trainings_title"],
        hideDescription = true,
        trainings = trainings(),
    ),
    DiscoverSectionUiModel.Trainings(
        id = DiscoverSectionId.MostViewed,
        title = Strings["discover_section_trainings_title"],
        hideDescription = false,
        trainings = trainings().drop(3),
    ),
)

/**
 * Image, title, message and action are all looked up from resources by key.
 */
private fun empty() = DiscoverUiModel.Empty(
    image = Drawables.getRes("illustration_discover_empty"),
    title = Strings["empty_discover_title"],
    message = Strings["empty_discover_message_group"],
    action = Strings["empty_discover_go_back_root_group_action"],
)

private fun loading() = DiscoverUiModel.Loading

private fun error() = DiscoverUiModel.Error(ErrorUiModel.generic)

/**
 * showLoading is false here and in defaultContent.
 */
private fun offline() = DiscoverUiModel.OfflineContent(trainings(), showLoading = false)

private fun defaultContent() = DiscoverUiModel.Content(sections(), showLoading = false)

// One preview per discover screen state
class DiscoverModelProvider : PreviewParams<DiscoverUiModel>(
    { loading() },
    { empty() },
    { error() },
    { offline() },
    { defaultContent() },
)

@Preview
@Composable
fun DiscoverScreenPreview(
    @PreviewParameter(DiscoverModelProvider::class) data: PreviewParams.Data<DiscoverUiModel>,
) {
    M360Theme {
        Surface(Modifier.fillMaxSize()) {
            // Every callback is an empty lambda, so taps, refresh and navigation do nothing in the
            // preview.
            DiscoverView(
                uiModel = data.value(),
                onSearchSelected = {},
                onTraining = {},
                onCarouselNavigation = {},
                onSeeAll = {},
                onRedirectToHomeGroup = {},
                onRefresh = {},
            )
        }
    }
}
