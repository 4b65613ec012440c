/*
 * Fits a MyWorkItemUiModel to the generic TrainingCard: only the Data variant counts as content,
 * and its training is unwrapped for display.
 */
package com.m360.android.mytrainings.ui.components

import androidx.compose.runtime.Composable
import com.m360.android.design.compose.training.TrainingCard
import com.m360.android.design.training.TrainingViewHolder
import com.m360.mobile.design.TrainingId
import com.m360.mobile.mytrainings.ui.MyWorkItemUiModel

@Composable
fun MyWorkTrainingCard(training: MyWorkItemUiModel, onTraining: (TrainingId) -> Unit, mode: TrainingViewHolder.Mode = TrainingViewHolder.Mode.MEDIUM) {
    TrainingCard(
        value = training,
        isData = { it is MyWorkItemUiModel.Data },
        getData = { (it as MyWorkItemUiModel.Data).training },
        onTraining = { onTraining(it.trainingId) },
        mode = mode,
    )
}
