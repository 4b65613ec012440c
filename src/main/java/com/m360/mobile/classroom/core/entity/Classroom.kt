/*
 * A classroom as this code needs it: its typed id and its name.
 */
package com.m360.mobile.classroom.core.entity

import com.m360.mobile.util.Id

data class Classroom(
    val id: Id<Classroom>,
    val name: String,
)
