/*
 * Decodes a training progress from JSON and turns it into a running progress with the same
 * percentage.
 */
package com.m360.mobile.training.data.api

import com.m360.mobile.training.core.entity.Progress
import kotlinx.serialization.Serializable

@Serializable
class ApiTrainingProgress(val progress: Int)

fun ApiTrainingProgress.toTrainingProgress(): Progress = Progress.Running(progress)
