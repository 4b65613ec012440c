package com.m360.mobile.design

import com.m360.mobile.util.ui.Image

/** A course or a path as its card shows it. */
data class TrainingUiModel(
    val trainingId: TrainingId,
    val title: String,
    val image: Image?,
    val author: String?,
    val progress: TrainingProgress?,
)
