/*
 * Wraps each path id in a TrainingId of type Path, giving a list.
 */
package com.m360.mobile.mytrainings.core.interactor

import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.util.Id
import com.m360.mobile.workspace.core.entity.TrainingId

internal fun Set<Id<Path>>.toPathIds() = map { TrainingId(it, TrainingId.Type.Path) }
