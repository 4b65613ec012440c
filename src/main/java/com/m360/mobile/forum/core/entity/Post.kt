/*
 * Holds one forum post with its replies, like state, optional attachment and the item it was
 * posted on; only id, authorId, body and target have no default.
 */
package com.m360.mobile.forum.core.entity

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

data class Post(
    val id: Id<Post>,
    val authorId: Id<User>,
    val postDate: Timestamp? = null,
    val archiveDate: Timestamp? = null,
    val body: PostContent,
    val liked: Boolean = false,
    val likeCount: Int = 0,
    val likingUserIds: List<Id<User>> = emptyList(),
    val attachmentId: Id<Media>? = null,
    val groupId: Id<Group>? = null,
    val replies: List<Reply> = emptyList(),
    val target: Target
) {
    /**
     * The target id is untyped because a post can sit on many kinds of collection; collectionType
     * says which kind the id refers to.
     */
    data class Target(
        val id: Id<*>,
        val collectionType: PostCollectionType,
        val authorId: Id<User>?,
        val name: String?,
        val courseId: Id<Course>?
    )
}
