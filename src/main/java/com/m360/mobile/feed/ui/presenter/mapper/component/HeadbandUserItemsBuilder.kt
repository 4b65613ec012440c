/*
 * Builds the name lines of a feed headband.
 */
package com.m360.mobile.feed.ui.presenter.mapper.component

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.ui.Strings

internal class HeadbandUserItemsBuilder {
    /** The names of the first two of [number] users, then how many others; null without a name. */
    fun build(number: Int, firstUser: User?, secondUser: User?): List<String>? {
        // If only the second user has a name, that name comes first.
        val names = listOfNotNull(firstUser?.name, secondUser?.name).take(number)
        if (names.isEmpty()) return null
        // For example, number 5 with two named users gives both names plus an others line for 3.
        // Number 1 keeps one name and adds nothing.
        val others = number - names.size
        return if (others > 0) names + Strings.format("feed_headband_others", others) else names
    }
}
