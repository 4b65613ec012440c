/*
 * Headband content: the ids and display lines of the users it names, plus its texts.
 */
package com.m360.mobile.feed.ui.model.component

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

/** The line over a feed item naming who acted on it ("Alex, Sam and 2 others like this"). */
data class HeadbandUiModel(
    val userIds: List<Id<User>>,
    val userItems: List<String>,
    val texts: Texts,
) {
    /**
     * The label, and the title and subtitle of the headband's user list.
     */
    data class Texts(val label: String, val userListTitle: String, val userListSubtitle: String)
}
