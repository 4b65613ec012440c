/*
 * Groups a search can be narrowed to, each known by id and name.
 */
package com.m360.mobile.search.core.model

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Id

/**
 * A group the search can be narrowed to.
 */
sealed class FilterGroup {
    data class SelectedGroup(val id: Id<Group>, val name: String) : FilterGroup()
}
