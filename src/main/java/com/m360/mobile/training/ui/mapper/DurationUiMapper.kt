/*
 * Words a training duration through the course_duration string, passing only its value and never
 * reading the unit.
 */
package com.m360.mobile.training.ui.mapper

import com.m360.mobile.training.core.entity.TrainingDuration
import com.m360.mobile.util.ui.Strings

class DurationUiMapper {
    fun map(duration: TrainingDuration): String = Strings.format("course_duration", duration.value)
}
