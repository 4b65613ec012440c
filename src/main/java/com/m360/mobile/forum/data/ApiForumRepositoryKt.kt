/*
 * Converts between forum API objects and domain entities in both directions. On the read side,
 * ApiForum, ApiPost and ApiReply become Forum, Post and Reply. Posts and replies share the same
 * mention and translation mapping, and both take their date from the leading hex characters of
 * their id. On the write side, Mention, PostCollectionType and preview ids become the API shapes
 * that ApiForumRepository sends. A post without a target collection maps to null and is left out
 * of the forum.
 */
@file:JvmName("ApiForumRepositoryKt")

package com.m360.mobile.forum.data

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.forum.core.entity.Forum
import com.m360.mobile.forum.core.entity.Mention
import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.forum.core.entity.PostContent
import com.m360.mobile.forum.core.entity.Reply
import com.m360.mobile.forum.data.api.ApiForum
import com.m360.mobile.forum.data.api.ApiMention
import com.m360.mobile.forum.data.api.ApiPost
import com.m360.mobile.forum.data.api.ApiPostArgs
import com.m360.mobile.forum.data.api.ApiReply
import com.m360.mobile.forum.data.api.toModel
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.fromIso8601String
import com.m360.mobile.util.toId
import com.m360.mobile.util.toIds
import kotlin.time.Duration.Companion.seconds

/**
 * Each byte is two hex digits, so 2 * 4 = 8 characters hold a 4-byte seconds count.
 */
private const val TIMESTAMP_IN_ID_LENGTH = 2 * Int.SIZE_BYTES
private const val HEXA_RADIX = 16

/**
 * bestGroupId is null when the API sends no bestGroup or that group has no id.
 */
internal fun ApiForum.toModel() = Forum(
    posts = posts.mapNotNull { it.toModel() },
    bestGroupId = bestGroup?._id?.toId(),
)

/**
 * Returns null when target.collection is missing. A missing replies list becomes empty, and each
 * reply receives this post's id as its postId.
 */
internal fun ApiPost.toModel(): Post? {
    val collection = target.collection ?: return null
    return Post(
        id = _id.toId(),
        authorId = author.toId(),
        postDate = extractPostDateFromId(_id),
        archiveDate = archivedAt?.let { Timestamp.fromIso8601String(it) },
        body = PostContent(
            message = self,
            mentions = mapMentions(mentions),
            translations = automatedTranslations.map {
                PostContent.Translation(
                    lang = it.lang,
                    content = it.content,
                )
            },
            detectedLang = detectedLang,
        ),
        liked = likes.status,
        likeCount = likes.reactorCount,
        likingUserIds = likes.likers.toIds(),
        attachmentId = attachment?._id?.toId(),
        groupId = group?._id?.toId(),
        replies = replies.orEmpty().map { it.toModel(postId = _id.toId()) },
        target = Post.Target(
            id = target._id.toId<Any>(),
            collectionType = collection.toModel(),
            authorId = target.author?.toId(),
            name = target.name,
            courseId = course?._id?.toId(),
        ),
    )
}


/**
 * Each Preview sets only one of courseId or pathId, and course previews come first. For example,
 * two courses and one path give three previews: course, course, path.
 */
fun mapPreviews(courseIds: List<Id<Course>>, pathIds: List<Id<Path>>)
    = courseIds.map { ApiPostArgs.Preview(courseId = it.raw) } + pathIds.map {
    ApiPostArgs.Preview(pathId = it.raw)
}

/**
 * A null mentions list maps to an empty list.
 */
private fun mapMentions(mentions: List<ApiMention>?) = mentions.orEmpty().map(ApiMention::toModel)

/**
 * The postId comes from the parent post, because ApiReply is only mapped from within
 * ApiPost.toModel.
 */
private fun ApiReply.toModel(postId: Id<Post>): Reply = Reply(
    id = _id.toId(),
    body = PostContent(
        message = self,
        mentions = mapMentions(mentions),
        translations = automatedTranslations.map {
            PostContent.Translation(
                lang = it.lang,
                content = it.content,
            )
        },
        detectedLang = detectedLang,
    ),
    postId = postId,
    authorId = author.toId(),
    liked = likes.status,
    likeCount = likes.reactorCount,
    likingUserIds = likes.likers.toIds(),
    postDate = extractPostDateFromId(_id),
    attachmentId = attachment?._id?.toId(),
)

/**
 * Parses the first 8 characters as hexadecimal seconds and multiplies by 1000 to get milliseconds.
 * For example, "5f5e1000…" gives 1600000000 s, which is 1600000000000 ms. A null id gives null. An
 * id shorter than 8 characters makes substring throw, and non-hex characters make toLong throw.
 */
private fun extractPostDateFromId(id: String?): Timestamp? = id?.substring(0, TIMESTAMP_IN_ID_LENGTH)
    ?.toLong(HEXA_RADIX)
    ?.times(1.seconds.inWholeMilliseconds)
    ?.let { Timestamp(it) }

/**
 * isGroup chooses the "groups" collection, otherwise "users".
 */
fun Mention.toApi(): ApiMention = ApiMention(
    id = id,
    collection = if (isGroup) "groups" else "users",
    disabled = disabled,
)

/** The collection as the API names it, e.g. "pathSessions". */
internal fun PostCollectionType.toApi(): String = name.replaceFirstChar { it.lowercase() }
