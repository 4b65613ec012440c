/*
 * Maps the result of GetClassroomSlotsInteractor to the slot selection screen state. map heads the
 * screen with the session summary in the device locale and turns each classroom's slots into
 * display slots. It also decides whether Done shows. The register action of each free slot calls
 * onRegisterTap with the classroom and slot ids.
 */
package com.m360.mobile.classroom.ui.slotselection

import com.m360.mobile.classroom.core.entity.Classroom
import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.classroom.core.interactor.GetClassroomSlotsInteractor
import com.m360.mobile.classroom.ui.ClassroomUiModel
import com.m360.mobile.classroom.ui.SessionSummaryUiModel
import com.m360.mobile.classroom.ui.toSummaryUiModel
import com.m360.mobile.design.Colors
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings
import java.text.DateFormat
import java.util.Date
import java.util.Locale

sealed class SlotSelectionUiModel {
    object Loading : SlotSelectionUiModel()

    data class Error(val error: ErrorUiModel) : SlotSelectionUiModel()

    /** isDoneVisible: the learner has a slot in every classroom. */
    data class Content(
        val session: SessionSummaryUiModel,
        val classrooms: List<ClassroomUiModel>,
        val isDoneVisible: Boolean,
        val isRefreshing: Boolean = false,
    ) : SlotSelectionUiModel()
}

/** A free slot offers "Register" (to onRegisterTap); the learner's slot and a full one say so. */
internal class SlotSelectionUiModelMapper(private val onRegisterTap: (Id<Classroom>, Id<ClassroomSlot>) -> Unit) {
    /**
     * isDoneVisible needs every classroom to have a slot whose status is other than NotRegistered.
     * A classroom with no slots keeps Done hidden. No classrooms at all shows it, since all is
     * true on an empty list.
     */
    fun map(response: GetClassroomSlotsInteractor.Response.Success) = SlotSelectionUiModel.Content(
        session = response.session.toSummaryUiModel(Locale.getDefault().toLanguageTag()),
        classrooms = response.classrooms.map { (classroom, slots) ->
            ClassroomUiModel(classroom.id, classroom.name, slots.map { mapSlot(classroom, it) })
        },
        isDoneVisible = response.classrooms.all { (_, slots) -> slots.any { it.status != ClassroomSlot.Status.NotRegistered } },
    )

    /**
     * The location prefers the virtual link over the address, and isVirtual is set whenever a link
     * exists. A slot with neither has no location.
     */
    private fun mapSlot(classroom: Classroom, slot: ClassroomSlot) = ClassroomUiModel.Slot(
        id = slot.id,
        title = classroom.name,
        date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(slot.startDate.milliseconds)),
        location = (slot.virtualLink ?: slot.address)?.let { ClassroomUiModel.Slot.Location(Drawables.getRes("ic_pin_location"), it, slot.virtualLink != null) },
        state = when {
            // Registration is checked before isFull, so a full slot the learner holds still shows
            // as registered. Only a free, unregistered slot gets the Register button.
            slot.status != ClassroomSlot.Status.NotRegistered ->
                ClassroomUiModel.Slot.State.WithoutAction(Drawables.getRes("ic_check_circle"), Strings.get("classroom_slot_registered"), Colors.success)
            slot.isFull -> ClassroomUiModel.Slot.State.WithoutAction(Drawables.getRes("ic_error_business"), Strings.get("classroom_slot_full"), Colors.error)
            else -> ClassroomUiModel.Slot.State.WithAction(
                { onRegisterTap(classroom.id, slot.id) }, Strings.get("register"), Colors.onButtonPrimary, Colors.buttonPrimary,
            )
        },
    )
}
