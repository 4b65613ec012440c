/*
 * Adapter encodes courses as text. The list is non-null, so every write encodes it and every read
 * decodes it.
 */
package com.m360.mobile.database.offline

import app.cash.sqldelight.ColumnAdapter

/**
 * The shared-mode content of one company: the ids of its visible courses, in order; the courses
 * are in DbSharedModeCourse.
 */
data class DbSharedModeContents(
    val companyId: String,
    val courses: List<String>,
    val syncedAt: Long,
) {
    class Adapter(
        val coursesAdapter: ColumnAdapter<List<String>, String>,
    )
}
