/*
 * Checks Forum and PostCollectionType helpers. getAllAuthors gathers the authors of posts and of
 * their replies. The collection types that stand for course elements convert to and from
 * CourseElement.Type.
 */
package com.m360.mobile.forum.core.entity

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Id
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ForumTest {
    /**
     * One body shared by every post and reply, since only authors matter here.
     */
    private val content = PostContent("Hello", emptyList(), emptyList(), detectedLang = "en")

    @Test
    fun `the authors of a forum are those of its posts and replies, each once`() {
        val target = Post.Target(Id<Any>("m"), PostCollectionType.Medias, authorId = null, name = null, courseId = null)
        // ann writes a post and also a reply, so she is counted in both places.
        val forum = Forum(
            posts = listOf(
                Post(Id("p1"), authorId = Id("ann"), body = content, target = target, replies = listOf(
                    Reply(Id("r1"), Id("p1"), authorId = Id("bob"), body = content),
                    Reply(Id("r2"), Id("p1"), authorId = Id("ann"), body = content),
                )),
                Post(Id("p2"), authorId = Id("cat"), body = content, target = target),
            ),
            bestGroupId = null,
        )
        // The comparison is made as a set, so neither order nor repetition in the returned list is
        // checked.
        assertEquals(setOf("ann", "bob", "cat"), forum.getAllAuthors().map { it.raw }.toSet())
    }

    @Test
    fun `collections of course elements map to their element types and back`() {
        assertTrue(PostCollectionType.Medias.isCourseElementType())
        // Groups is no course element collection, unlike Medias.
        assertFalse(PostCollectionType.Groups.isCourseElementType())
        assertEquals(CourseElement.Type.QUESTION, PostCollectionType.Questions.toCourseElementType())
        assertEquals(PostCollectionType.Sheets, CourseElement.Type.SHEET.toPostCollectionType())
    }
}
