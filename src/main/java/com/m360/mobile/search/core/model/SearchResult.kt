package com.m360.mobile.search.core.model

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

/**
 * The full search results, with the authors of the paths and courses found.
 */
data class SearchResult(
    val paths: SearchSection.Paths,
    val courses: SearchSection.Courses,
    val activities: SearchSection.Activities,
    val users: Map<Id<User>, User>,
)
