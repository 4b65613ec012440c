/*
 * Turns a progress into its design-system form.
 */
package com.m360.mobile.training.ui.mapper

import com.m360.mobile.design.TrainingProgress
import com.m360.mobile.design.TrainingStatusKind
import com.m360.mobile.training.core.entity.Progress

/** A finished training shows as taken, any other as its percentage. */
class ProgressUiMapper {
    /**
     * For example, 100 or 120 shows as taken, while 99 shows as progress 99.
     */
    fun map(progress: Progress): TrainingProgress =
        if (progress.value >= 100) TrainingProgress.Status(TrainingStatusKind.Taken) else TrainingProgress.Progress(progress.value)
}
