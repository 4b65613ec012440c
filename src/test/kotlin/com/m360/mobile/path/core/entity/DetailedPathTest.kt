/*
 * Checks how DetailedPath picks the active classroom slot for a key. An enrolled slot beats a
 * registered one, a registered slot beats one with seats left, and a full unregistered slot comes
 * last. Each key drops the preferred slot of the key before it, so each assertion shows the next
 * rule in that order.
 */
package com.m360.mobile.path.core.entity

import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.classroom.core.entity.ClassroomSlot.Status
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DetailedPathTest {
    @Test
    fun `the active slot is the enrolled one, else a registered one, else one with seats left`() {
        val full = slot("full", Status.NotRegistered, isFull = true)
        val free = slot("free", Status.NotRegistered, isFull = false)
        val registered = slot("registered", Status.Registered, isFull = true)
        val enrolled = slot("enrolled", Status.Enrolled, isFull = true)
        val path = path(mapOf(
            "a" to listOf(full, free, registered, enrolled),
            "b" to listOf(full, free, registered),
            "c" to listOf(full, free),
            "d" to listOf(full),
            "e" to emptyList(),
        ))
        assertEquals(enrolled, path.getActiveClassroomSlot("a"))
        assertEquals(registered, path.getActiveClassroomSlot("b"))
        assertEquals(free, path.getActiveClassroomSlot("c"))
        // When only a full, unregistered slot is left, it is still returned rather than null. Key
        // e shows that an empty list gives null.
        assertEquals(full, path.getActiveClassroomSlot("d"))
        assertNull(path.getActiveClassroomSlot("e"))
    }

    private fun slot(id: String, status: Status, isFull: Boolean) = ClassroomSlot(Id(id), Timestamp(0), status, isFull)

    /**
     * Every field except classroomSlots is empty or null, so the result depends on the slots
     * alone.
     */
    private fun path(slots: Map<String, List<ClassroomSlot>>) = DetailedPath(
        companyId = Id("co"),
        path = Path(Id("p"), Id("author"), "Onboarding", libraryImage = null, steps = emptyList()),
        courses = emptyMap(), subPaths = emptyMap(), classroomSlots = slots, attendanceSheets = emptyMap(),
        users = emptyMap(), certificate = null, certification = null,
    )
}
