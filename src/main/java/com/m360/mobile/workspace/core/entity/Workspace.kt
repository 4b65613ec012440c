package com.m360.mobile.workspace.core.entity

import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

/**
 * A user's work: the paths assigned to them and the trainings they started.
 */
data class Workspace(
    val userId: String,
    val assigned: Set<Id<Path>>,
    val started: Set<TrainingId>,
    val syncedAt: Timestamp,
)
