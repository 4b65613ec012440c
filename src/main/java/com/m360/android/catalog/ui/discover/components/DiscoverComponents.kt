/*
 * Compose pieces of the Discover catalog screen: the search entry, the slide carousel, training
 * cards and the offline banner. Each draws a model from the shared catalog layer and reports taps
 * through the callback it is given; none of them holds state.
 */
package com.m360.android.catalog.ui.discover.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.catalog.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.compose.training.TrainingCard
import com.m360.mobile.catalog.ui.model.DiscoverSectionUiModel
import com.m360.mobile.catalog.ui.model.DiscoverSectionUiModel.Trainings.Training
import com.m360.mobile.catalog.ui.model.SlideUiModel
import com.m360.mobile.design.TrainingUiModel

/** A field-looking button that opens the search. */
@Composable
fun SearchInput(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // clickable comes before padding, so the padded area is part of the touch target.
    Row(
        modifier = modifier
            .border(1.dp, M360Theme.colors.borderRegular, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the hint text next to it already says what
        // the control does.
        Icon(painterResource(R.drawable.search_icon), null, Modifier.size(16.dp), tint = M360Theme.colors.foregroundNeutralSubtle)
        Text(stringResource(R.string.catalog_search_hint), color = M360Theme.colors.foregroundNeutralSubtle, style = M360Theme.typography.bodyRegular)
    }
}

/** The carousel: one card per slide. */
@Composable
fun DiscoverSlideSection(slides: DiscoverSectionUiModel.Slides, onNavigate: (SlideUiModel) -> Unit) {
    // The 16 dp content padding insets the first and last cards while the row still scrolls edge
    // to edge.
    LazyRow(contentPadding = PaddingValues(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Each slide is a fixed 280 by 140 dp card. A null title shows as empty text, and the
        // whole card, padding included, handles the tap.
        items(slides.slides) { slide ->
            Text(
                text = slide.title.orEmpty(),
                modifier = Modifier
                    .size(280.dp, 140.dp)
                    .background(M360Theme.colors.highlight, RoundedCornerShape(8.dp))
                    .clickable { onNavigate(slide) }
                    .padding(16.dp),
                color = M360Theme.colors.backgroundWhite,
                style = M360Theme.typography.smallTitle,
            )
        }
    }
}

@Composable
fun DiscoverTrainingCard(training: Training, onTraining: (TrainingUiModel) -> Unit) {
    // Only Training.Data entries carry a TrainingUiModel. The second lambda casts without a check,
    // so it must stay paired with the is test in the first.
    TrainingCard(training, { it is Training.Data }, { (it as Training.Data).training }, onTraining)
}

/** Tells the content comes from the downloads, with a retry. */
@Composable
fun OfflineHeader(onRefresh: () -> Unit) {
    // The weighted text takes the width left over after the retry button, which keeps the button
    // at the end of the row.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.catalog_offline_header), Modifier.weight(1f), style = M360Theme.typography.bodyRegular)
        TextButton(onClick = onRefresh) { Text(stringResource(R.string.retry)) }
    }
}
