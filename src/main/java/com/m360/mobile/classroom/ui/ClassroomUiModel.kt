/*
 * UI model of the slot selection list: each classroom with its slots ready to display. Dates are
 * already formatted as text, and each slot's status is either a tappable action or a plain label.
 */
package com.m360.mobile.classroom.ui

import com.m360.mobile.classroom.core.entity.Classroom
import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.design.M360Color
import com.m360.mobile.util.Id

/** A classroom of a path session and its slots. */
data class ClassroomUiModel(
    val id: Id<Classroom>,
    val classroomTitle: String,
    val slots: List<Slot>,
) {
    data class Slot(
        val id: Id<ClassroomSlot>,
        val title: String,
        val date: String,
        val location: Location?,
        val state: State?,
    ) {
        /**
         * icon is a drawable resource id. isVirtual tells whether address holds a virtual link
         * rather than a postal address.
         */
        data class Location(val icon: Int, val address: String, val isVirtual: Boolean)

        sealed class State {
            data class WithAction(val onTap: () -> Unit, val text: String, val textColor: M360Color, val backgroundColor: M360Color) : State()
            data class WithoutAction(val icon: Int, val text: String, val color: M360Color) : State()
        }
    }

    /** The learner's answer asked about a slot. */
    data class RSVP(val text: String)
}
