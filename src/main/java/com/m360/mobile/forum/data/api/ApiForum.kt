/*
 * Serializable shapes of the forum API's JSON, with defaults so that absent optional keys still
 * decode. Also holds the converters from API mentions and collection names to domain types, and
 * the arguments sent with a new post.
 */
package com.m360.mobile.forum.data.api

import com.m360.mobile.forum.core.entity.Mention
import com.m360.mobile.forum.core.entity.PostCollectionType
import kotlinx.serialization.Serializable

@Serializable
data class ApiId(val _id: String)

/**
 * Both fields have defaults, so an empty object decodes as no posts and no best group.
 */
@Serializable
data class ApiForum(
    val posts: List<ApiPost> = emptyList(),
    val bestGroup: ApiId? = null,
)

/**
 * Only _id, author and target must be present; every other key falls back to its default.
 */
@Serializable
data class ApiPost(
    val _id: String,
    val author: String,
    val self: String = "",
    val archivedAt: String? = null,
    val mentions: List<ApiMention>? = null,
    val automatedTranslations: List<ApiTranslation> = emptyList(),
    val detectedLang: String? = null,
    val likes: ApiLikes = ApiLikes(),
    val attachment: ApiId? = null,
    val group: ApiId? = null,
    val course: ApiId? = null,
    val replies: List<ApiReply>? = null,
    val target: Target,
) {
    @Serializable
    data class Target(
        val _id: String,
        val collection: String? = null,
        val author: String? = null,
        val name: String? = null,
    )
}

@Serializable
data class ApiReply(
    val _id: String,
    val author: String,
    val self: String = "",
    val mentions: List<ApiMention>? = null,
    val automatedTranslations: List<ApiTranslation> = emptyList(),
    val detectedLang: String? = null,
    val likes: ApiLikes = ApiLikes(),
    val attachment: ApiId? = null,
)

@Serializable
data class ApiTranslation(val lang: String, val content: String)

@Serializable
data class ApiLikes(
    val status: Boolean = false,
    val reactorCount: Int = 0,
    val likers: List<String> = emptyList(),
)

/**
 * The indices default to -1 when the API omits them.
 */
@Serializable
data class ApiMention(
    val id: String,
    val collection: String,
    val disabled: Boolean = false,
    val name: String = "",
    val startIndex: Int = -1,
    val endIndex: Int = -1,
)

/**
 * A mention is a group only when its collection is exactly "groups"; "Groups" or "users" give
 * false.
 */
fun ApiMention.toModel() = Mention(id, name, collection == "groups", disabled, startIndex, endIndex)

/** A collection as the API names it, e.g. "pathSessions". */
fun String.toModel(): PostCollectionType = PostCollectionType.entries.first { it.name.equals(this, ignoreCase = true) }

@Serializable
data class ApiPostArgs(
    val target: Target,
    val message: String,
    val attachmentId: String?,
    val courseId: String?,
    val pathSessionId: String?,
    val groupId: String,
    val mentions: List<ApiMention>,
    val todoIsDone: Boolean,
    val isResolved: Boolean,
    val isPinned: Boolean,
    val preview: List<Preview>,
) {
    @Serializable
    data class Target(val trackableId: String, val collection: String)

    /**
     * Both ids default to null, so a preview may name a course, a path or neither.
     */
    @Serializable
    data class Preview(val courseId: String? = null, val pathId: String? = null)
}
