/*
 * Path entity holding the author, the name, an optional library image and the ordered steps. Each
 * step is typed, so loaders can tell which repository resolves its id.
 */
package com.m360.mobile.path.core.entity

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

/**
 * A learning path: its steps in order; libraryImage names its illustration when it uses one of
 * the library's.
 */
data class Path(
    val id: Id<Path>,
    val authorId: Id<User>,
    val name: String,
    val libraryImage: String?,
    val steps: List<Step>,
) {
    /** A step of the path; id is the id of the course, path, classroom or assessment it is. */
    data class Step(
        val id: String,
        val name: String?,
        val type: Type,
    ) {
        enum class Type { Course, Path, Classroom, Assessment }
    }
}
