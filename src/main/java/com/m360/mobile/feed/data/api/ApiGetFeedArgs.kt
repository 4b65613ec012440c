/*
 * Serializable feed-request arguments for the main, group or user feed, sharing a page limit,
 * already-shown targets and optional minimum score.
 */
package com.m360.mobile.feed.data.api

import kotlinx.serialization.Serializable

@Serializable
internal sealed class ApiGetFeedArgs(
    val limit: Int = 10,
    var alreadyShownTargets: List<String> = emptyList(),
    var minTotalScore: ApiFeedMinTotalScore? = null,
) {
    /**
     * Each variant calls the no-argument constructor, so limit is always 10.
     */
    @Serializable
    class Main : ApiGetFeedArgs()

    @Serializable
    data class Group(val group: String) : ApiGetFeedArgs()

    @Serializable
    data class User(val profile: String) : ApiGetFeedArgs()
}
