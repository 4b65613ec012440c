/*
 * Checks that Group.allUserIds merges the learner, group admin, coach and author lists in
 * first-seen order.
 */
package com.m360.mobile.group.core.entity

import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toIds
import org.junit.Assert.assertEquals
import org.junit.Test

class GroupTest {
    @Test
    fun `all user ids hold learners, admins, coaches and authors once each`() {
        val group = Group(
            id = Id("g"),
            parentGroupId = null,
            name = "Sales",
            companyId = Id("c"),
            ownerId = Id("owner"),
            learnerIds = listOf("a", "b").toIds(),
            groupAdminIds = listOf("b", "c").toIds(),
            allAdminIds = listOf("b", "c", "z").toIds(),
            coachIds = listOf("d").toIds(),
            authorIds = listOf("a", "e").toIds(),
            message = null,
            type = Group.Type.PRIVATE,
            syncedAt = Timestamp(0),
        )
        // b, a and c each appear in two lists but once in the result; z from allAdminIds and the
        // owner are left out.
        assertEquals(listOf("a", "b", "c", "d", "e"), group.allUserIds)
    }
}
