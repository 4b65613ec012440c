/*
 * Pairs a path session with the classrooms it contains.
 */
package com.m360.mobile.path.core.entity

import com.m360.mobile.classroom.core.entity.Classroom

data class PathSessionWithClassrooms(
    val session: PathSession,
    val classrooms: List<Classroom>,
)
