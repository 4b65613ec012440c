/*
 * Sends forum user actions to the analytics manager as named events with small property maps; each
 * method logs exactly one event and returns nothing.
 */
package com.m360.mobile.forum.analytics

import com.m360.mobile.analytics.core.boundary.AnalyticsManager
import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.forum.core.entity.Reply
import com.m360.mobile.util.Id

class ForumAnalytics(
    private val analytics: AnalyticsManager
) {
    fun onPostMessage(
        type: PostMessageType,
        origin: PostMessageOrigin,
        withMention: Boolean,
        withDocument: Boolean,
    ) {
        // Enum values go through toAmplitudeJsonString before logging, while the two flags are
        // logged as raw booleans.
        analytics.logEvent(
            eventName = "Post message",
            properties = mapOf(
                "type" to type.toAmplitudeJsonString(),
                "origin" to origin.toAmplitudeJsonString(),
                "withMention" to withMention,
                "withDocument" to withDocument,
            )
        )
    }

    fun onLike() {
        analytics.logEvent(
            eventName = "Social - Like",
            properties = mapOf(
                "origin" to "forum"
            )
        )
    }

    fun onPostReported(postId: Id<Post>) {
        // Post and reply reports share one event name and differ only by the property key, postId
        // here versus replyId below, so queries must check both keys.
        analytics.logEvent(
            eventName = "Mobile - Content report",
            properties = mapOf(
                "postId" to postId.raw,
            )
        )
    }

    fun onReplyReported(replyId: Id<Reply>) {
        analytics.logEvent(
            eventName = "Mobile - Content report",
            properties = mapOf(
                "replyId" to replyId.raw,
            )
        )
    }

    fun onToggleTranslation(itemId: String, userId: String, shouldShowTranslation: Boolean) {
        // The flag picks the event: true logs "post- show translation", false logs "post- show
        // original"; itemId is logged under the postId key.
        val eventName = if (shouldShowTranslation) {
            "post- show translation"
        } else {
            "post- show original"
        }
        analytics.logEvent(
            eventName = eventName,
            properties = mapOf(
                "userId" to userId,
                "postId" to itemId
            )
        )
    }
}
