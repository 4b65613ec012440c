/*
 * Declares the forum's destinations, one post by id or the posts of a typed collection with an
 * optional question id, and the navigator that handles them.
 */
package com.m360.mobile.forum.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed class ForumNavigation : Navigation() {
    data class Post(val postId: String) : ForumNavigation()

    /** The posts of a collection, e.g. the "Responses" to a question of a correction. */
    data class Collection(
        val collectionType: String,
        val collectionId: String,
        val templatesQuestionId: String? = null,
    ) : ForumNavigation()
}

interface ForumNavigator : Navigator<ForumNavigation>
