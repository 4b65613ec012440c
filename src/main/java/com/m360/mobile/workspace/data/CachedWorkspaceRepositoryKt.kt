/*
 * Converts API training identifiers into domain TrainingId values, mapping the collection name to
 * a type.
 */
@file:JvmName("CachedWorkspaceRepositoryKt")

package com.m360.mobile.workspace.data

import com.m360.mobile.util.Id
import com.m360.mobile.workspace.core.entity.TrainingId
import com.m360.mobile.workspace.data.api.ApiTrainingId

/**
 * Only the exact strings "courses" and "paths" are accepted. Any other collection throws, so
 * toEntity fails for it.
 */
private fun String.toType(): TrainingId.Type = when(this) {
    "courses" -> TrainingId.Type.Course
    "paths" -> TrainingId.Type.Path
    else -> throw IllegalArgumentException("Unknown collection type: $this")
}

fun ApiTrainingId.toEntity(): TrainingId =
    TrainingId(Id(_id), collection.toType())
