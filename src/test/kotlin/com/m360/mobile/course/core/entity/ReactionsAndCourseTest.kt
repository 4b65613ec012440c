/*
 * Checks small mapping rules on course and reaction entities. CourseElement.Type.init turns a
 * collection-style name into an element type, and a type maps on to its reactions target
 * collection. Reactions groups reaction types by user. A Course's languages list puts the default
 * language ahead of its other translations.
 */
package com.m360.mobile.course.core.entity

import com.m360.mobile.reactions.core.entity.Reactions
import com.m360.mobile.reactions.core.entity.ReactionsTargetCollection
import com.m360.mobile.reactions.core.entity.toReactionsTargetCollection
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ReactionsAndCourseTest {
    @Test
    fun `element types are read whatever their case and map to reaction targets`() {
        // The capitalised name "Medias" still resolves to MEDIA, and a name that is no element
        // type, such as "users", gives null instead of throwing.
        assertEquals(CourseElement.Type.MEDIA, CourseElement.Type.init("Medias"))
        assertNull(CourseElement.Type.init("users"))
        assertEquals(ReactionsTargetCollection.Polls, CourseElement.Type.POLL.toReactionsTargetCollection())
    }

    @Test
    fun `reactions tell who reacted with what`() {
        val reactions = Reactions(listOf(
            Reactions.ReactingUser("ann", listOf(Reactions.Type.LIKE, Reactions.Type.LEARNED)),
            Reactions.ReactingUser("bob", listOf(Reactions.Type.LIKE)),
        ))
        // Users come back in list order: both ann and bob liked, so both appear, ann first.
        assertEquals(listOf("ann", "bob"), reactions.getUsers(Reactions.Type.LIKE).map { it.id })
        assertEquals(listOf(Reactions.Type.LIKE, Reactions.Type.LEARNED), reactions.getReactionTypesOfUser("ann"))
        // A null user id yields an empty list rather than a failure.
        assertEquals(emptyList<Reactions.Type>(), reactions.getReactionTypesOfUser(null))
    }

    @Test
    fun `a course lists its default language first, then its other translations`() {
        // The current language is "fr" and the default is "en", while the translations are listed
        // as fr, en, de.
        val course = Course(
            id = Id("c"), companyId = Id("co"), authorId = null, name = "Safety", description = "",
            mainMediaId = null, elements = emptyList(), externalContent = null, isScorm = false,
            isScormMobileFriendly = true, duration = null, skills = emptyList(), offlinedAt = null,
            isSocialEnabled = true, currentLanguage = "fr", defaultLanguage = "en",
            availableTranslations = listOf("fr", "en", "de"), syncedAt = Timestamp(0), type = Course.Type.Internal,
        )
        // "en" moves to the front, and "fr" and "de" keep their relative order; the current
        // language gets no special place.
        assertEquals(listOf("en", "fr", "de"), course.languages)
    }
}
