/*
 * Renders a training section from its ui model: the header data goes to TrainingsSection, whose
 * lazy body draws one MyWorkTrainingCard per item and passes taps on as training ids.
 */
package com.m360.android.mytrainings.ui.components

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.m360.android.design.compose.training.TrainingsSection
import com.m360.android.mytrainings.R
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.design.TrainingId
import com.m360.mobile.mytrainings.ui.MyWorkItemUiModel
import com.m360.mobile.mytrainings.ui.TrainingSectionUiModel

@Composable
fun MyWorkSection(model: TrainingSectionUiModel, onTraining: (TrainingId) -> Unit, onSeeAll: () -> Unit, modifier: Modifier = Modifier) {
    TrainingsSection(
        title = model.title,
        items = model.items,
        badgeText = model.badgeText,
        onSeeAll = onSeeAll,
        seeAllLabel = stringResource(R.string.see_all),
        seeAllVisible = model.seeAllButtonIsVisible,
        modifier = modifier.accessibilityId(model.id.name),
    ) {
        items(
            items = model.items,
            key = { item ->
                when (item) {
                    is MyWorkItemUiModel.Loading -> "loading_${item.trainingId.id.raw}"
                    is MyWorkItemUiModel.Data -> item.training.trainingId.id
                    is MyWorkItemUiModel.DiscoverMore -> item.sectionId.name
                }
            },
            contentType = { item -> item::class.simpleName },
        ) { item ->
            MyWorkTrainingCard(
                training = item,
                onTraining = onTraining,
            )
        }
    }
}
