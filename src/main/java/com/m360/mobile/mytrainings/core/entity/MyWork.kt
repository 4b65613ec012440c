/*
 * Holds started and assigned training ids; isEmpty is true only when both lists are empty.
 */
package com.m360.mobile.mytrainings.core.entity

import com.m360.mobile.workspace.core.entity.TrainingId

data class MyWork(
    val startedTrainingIds: List<TrainingId>,
    val assignedTrainingIds: List<TrainingId>,
) {
    private val allIds = (startedTrainingIds + assignedTrainingIds).toSet()
    fun isEmpty() = allIds.isEmpty()
}
