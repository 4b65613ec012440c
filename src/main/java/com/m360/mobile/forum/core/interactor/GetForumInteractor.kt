/*
 * Loads a forum view from either a collection target or a single post, then looks up the posts'
 * authors and attaches a preferred automated translation to every post and reply body. getForum
 * reads the translation settings first, resolves posts through getPostAndBestGroup into a
 * ForumByGroup, then turns the author lookup into a Success. A failure on this path is converted,
 * reported and returned as a Failure. For a single post whose target is a course element, the
 * target's author, course reactions and custom reactions are also loaded into a
 * CourseElementContext.
 */
package com.m360.mobile.forum.core.interactor

import com.m360.mobile.forum.core.boundary.ForumRepository
import com.m360.mobile.forum.core.boundary.PostHierarchyRepository
import com.m360.mobile.forum.core.entity.CourseElementContext
import com.m360.mobile.forum.core.entity.Forum
import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.forum.core.entity.PostContent
import com.m360.mobile.forum.core.entity.Reply
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.reactions.core.boundary.ReactionsCustomizationRepository
import com.m360.mobile.reactions.core.boundary.ReactionsRepository
import com.m360.mobile.reactions.core.entity.CustomReactions
import com.m360.mobile.reactions.core.entity.Reactions
import com.m360.mobile.reactions.core.entity.toReactionsTargetCollection
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.combine
import com.m360.mobile.util.getOrDefault
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error
import kotlin.time.Duration

class GetForumInteractor(
    private val forumRepository: ForumRepository,
    private val postHierarchyRepository: PostHierarchyRepository,
    private val userRepository: UserRepository,
    private val reactionsRepository: ReactionsRepository,
    private val reactionsCustomizationRepository: ReactionsCustomizationRepository,
    private val translationsHelper: ForumAutomatedTranslationsHelper,
) {
    sealed class Response {
        data class Success(
            val bestGroup: Id<Group>?,
            val posts: List<Post>,
            val answerablePost: Post?,
            val authors: Map<Id<User>, User>,
            val courseElementContext: CourseElementContext?,
        ) : Response()

        data class Failure(val error: M360Error) : Response()
    }

    sealed class Request {
        data class ByTarget(
            val postCollectionType: PostCollectionType,
            val collectionId: String,
            val pathSessionId: String?,
        ) : Request()

        data class ByPost(
            val postId: Id<Post>,
        ) : Request()
    }

    /**
     * If reading the preferred translations fails, a default TranslationConfig is used, so
     * translation settings never cause a Failure. Authors come from Forum(...).getAllAuthors()
     * over the resolved posts. Each post is copied with a translated body and translated replies.
     * The answerable post and the course context pass through untouched.
     */
    suspend fun getForum(request: Request): Response {
        val translationConfig = translationsHelper.getPreferredForumTranslations().getOrDefault(ForumAutomatedTranslationsHelper.TranslationConfig())
        return getPostAndBestGroup(request)
            .flatMap { group ->
                combine(userRepository.getUsers(Forum(group.posts, group.groupId).getAllAuthors()))
                    .map { authors ->
                        Response.Success(
                            bestGroup = group.groupId,
                            posts = group.posts.map { post ->
                                post.copy(body = addPostTranslation(post, translationConfig), replies = addRepliesTranslations(post, translationConfig))
                            },
                            answerablePost = group.answerablePost,
                            authors = authors,
                            courseElementContext = group.context,
                        )
                    }
            }.let { result ->
                when (result) {
                    is Either.First -> result.value
                    is Either.Second -> {
                        // This runs only on the failure branch. The error is reported once here
                        // before being wrapped, so callers receive it already reported.
                        val error = result.value.toM360Error()
                        error.report()
                        Response.Failure(error)
                    }
                }
            }
    }

    /**
     * The translation is picked per reply, using that reply's own author. Reply order and every
     * other reply field are kept.
     */
    private fun addRepliesTranslations(post: Post, translationConfig: ForumAutomatedTranslationsHelper.TranslationConfig): List<Reply> = post.replies.map { reply -> reply.copy(body = reply.body.copy(translation = translationsHelper.bestMatch(reply.body, translationConfig, reply.authorId))) }

    /**
     * Only the translation field of the body changes. The best match depends on the body, the
     * config and the post's author.
     */
    private fun addPostTranslation(post: Post, translationConfig: ForumAutomatedTranslationsHelper.TranslationConfig): PostContent = post.body.copy(translation = translationsHelper.bestMatch(post.body, translationConfig, post.authorId))

    private suspend fun getPostWithOriginalTarget(postId: Id<Post>): Either<Post, Throwable> {
        return postHierarchyRepository.getPostWithOriginalTarget(postId)
    }

    private suspend fun getPostAndBestGroup(request: Request): Either<ForumByGroup, Throwable> {
        return when (request) {
            is Request.ByPost -> {
                // The post is loaded with its original target first, then the answerable post is
                // fetched for the same id. If either fails, the request fails.
                getPostWithOriginalTarget(request.postId).flatMap { post ->
                    postHierarchyRepository.getAnswerable(request.postId).flatMap { parents ->
                        ForumByGroup(
                            groupId = post.groupId,
                            posts = listOf(post),
                            answerablePost = parents,
                        ).let { group ->
                            when (post.target.collectionType.isCourseElementType()) {
                                // For a target that is not a course element, the group is returned
                                // without a context.
                                false -> Success(group)
                                // A course element needs its context, so if the context fails to
                                // load, the whole request fails instead of returning posts without
                                // it.
                                true -> getCourseElementContext(post).map { group.copy(context = it) }
                            }
                        }
                    }
                }
            }
            is Request.ByTarget -> forumRepository.getForum(
                collectionId = request.collectionId,
                postCollectionType = request.postCollectionType,
                pathSessionId = request.pathSessionId,
            ).map { group ->
                ForumByGroup(group.bestGroupId, group.posts)
            }
        }
    }

    /**
     * All three lookups run one after another before their results are combined. When several
     * fail, the author error is returned first, then reactions, then custom reactions. The !! on
     * authorId and courseId throws if either is null; that exception is thrown, not returned as a
     * failure.
     */
    private suspend fun getCourseElementContext(post: Post): Either<CourseElementContext, Throwable> {
        val author = userRepository.getUser(post.target.authorId!!)
        val courseReactions = getCourseReactions(post)
        val customReactions = getCustomReactions(post.groupId)
        return author.flatMap { user ->
            courseReactions.flatMap { reactions ->
                customReactions.map { custom ->
                    CourseElementContext(
                        author = user,
                        courseId = post.target.courseId!!,
                        reactions = reactions,
                        customReactions = custom,
                    )
                }
            }
        }
    }

    // Posts without a group fall back to an empty group id
    private suspend fun getCustomReactions(groupId: Id<Group>?): Either<CustomReactions, Throwable> =
        reactionsCustomizationRepository.getCustomReactions(
            cacheTtl = Duration.ZERO,
            groupId = groupId ?: Id(""),
        )

    /**
     * The post's collection type is mapped to a course-element type and then to a reactions target
     * collection. Reactions are keyed by the target's raw id, not the post's.
     */
    private suspend fun getCourseReactions(post: Post): Either<Reactions, Throwable> =
        reactionsRepository.getReactions(
            post.target.collectionType.toCourseElementType().toReactionsTargetCollection(),
            post.target.id.raw,
        )
}

/**
 * Holds the intermediate result before authors are loaded. answerablePost and context default to
 * null and are filled only on the ByPost path. For ByTarget, groupId is the repository's best
 * group id.
 */
internal data class ForumByGroup(
    val groupId: Id<Group>?,
    val posts: List<Post>,
    val answerablePost: Post? = null,
    val context: CourseElementContext? = null,
)
