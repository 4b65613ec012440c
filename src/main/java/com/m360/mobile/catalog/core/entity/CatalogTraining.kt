/*
 * A catalog item's id, tagged as either a course or a path.
 */
package com.m360.mobile.catalog.core.entity

import com.m360.mobile.util.Id

data class CatalogTraining(
    val id: Id<*>,
    val type: Type,
) {
    enum class Type {
        COURSE,

        PATH,
    }
}
