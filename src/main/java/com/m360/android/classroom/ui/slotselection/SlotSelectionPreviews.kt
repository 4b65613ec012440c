/*
 * Three Compose previews render SlotSelectionView in a loading, an error and a content state, each
 * inside M360Theme. Each preview builds its sample SlotSelectionUiModel, holds it in a remembered
 * mutableStateOf and passes it as the view's state, with every callback an empty lambda. So the
 * previews show layout only, and taps do nothing. The content preview has the most data: a
 * selected session summary and two classrooms of three slots each, between them using both the
 * WithAction and WithoutAction slot states.
 */
package com.m360.android.classroom.ui.slotselection

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.m360.android.classroom.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.classroom.ui.ClassroomUiModel
import com.m360.mobile.classroom.ui.SessionSummaryUiModel
import com.m360.mobile.classroom.ui.slotselection.SlotSelectionUiModel
import com.m360.mobile.design.Colors
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.util.toId
import com.m360.mobile.util.ui.Drawables

/**
 * Shows the loading state. SlotSelectionUiModel.Loading carries no data, so this preview needs no
 * sample model.
 */
@Preview
@Composable
private fun SlotSelectionLoadingPreview() {
    // The view is drawn inside M360Theme, as in the other two previews, so all three show it under
    // the same theme.
    M360Theme {
        // The state is handed over as a MutableState, not a plain value. remember keeps the same
        // MutableState across recompositions, and nothing here writes to it, so the view stays in
        // Loading. The empty retry, list-update, navigate-up, date and navigation callbacks mean
        // no interaction has any effect.
        SlotSelectionView(
            modifier = Modifier.fillMaxSize(),
            state = remember { mutableStateOf(SlotSelectionUiModel.Loading) },
            onRetryClick = {},
            onClassroomsListUpdate = {},
            onNavigateUpClick = {},
            onSelectDateClick = {},
            onNavigate = {},
        )
    }

}

/**
 * Shows the error state, which wraps an ErrorUiModel.
 */
@Preview
@Composable
private fun SlotSelectionErrorPreview() {
    // The image is looked up by resource name through Drawables.getRes. The title and message are
    // sample text. The fourth ErrorUiModel argument is passed by position as null.
    val error = SlotSelectionUiModel.Error(
        ErrorUiModel(
            image = Drawables.getRes("ic_error_business"),
            title = "Error title",
            message = "Jun 5, 2022 • Dec 10, 2023",
            null,
        ),
    )
    // Uses the same theme wrapper as the loading preview.
    M360Theme {
        // error is rebuilt on each composition, but remember only runs its lambda on the first
        // one. Later rebuilds therefore never replace the state the view reads.
        SlotSelectionView(
            modifier = Modifier.fillMaxSize(),
            state = remember { mutableStateOf(error) },
            onRetryClick = {},
            onClassroomsListUpdate = {},
            onNavigateUpClick = {},
            onSelectDateClick = {},
            onNavigate = {},
        )
    }
}

/**
 * Shows the content state with a full sample model, so one render covers the header summary, the
 * classroom cards and both slot state kinds.
 */
@Preview
@Composable
private fun SlotSelectionContentPreview() {
    // This summary is passed as selectedSessionDate. paused is true and isFinished is false, so
    // the summary renders a paused, unfinished session.
    val selectedSchedule = SessionSummaryUiModel(
        title = "Session 1",
        paused = true,
        isFinished = false,
        date = "Jun 5, 2022 • Dec 10, 2028",
        duration = "2 months",
    )

    // Two classrooms, each with canSelectSession true and three slots. In the first classroom,
    // every slot is State.WithAction with a "Register" label in the primary button colours. The
    // second classroom has one WithAction slot and two WithoutAction slots: a checked-in label
    // with a check icon in a silver text colour, and a missed label with a cross icon in the error
    // colour. Every slot onClick and each onViewDetailsClick is a no-op, and the argument placed
    // before onViewDetailsClick is null.
    val classrooms = listOf(
        ClassroomUiModel(
            id = "classroomId1".toId(),
            title = "Classroom title",
            icon = Drawables.getRes("ic_classroom_logo"),
            canSelectSession = true,
            sessions = listOf(
                ClassroomUiModel.Slot(
                    sessionId = "slotId1".toId(),
                    title = "Classroom slot",
                    period = "Du 21 mars au 31 juillet 2020",
                    location = ClassroomUiModel.Slot.Location(
                        icon = R.drawable.ic_pin_location,
                        address = "Sample room, 1 example street, 00000 Sample City",
                        siteClosed = false,
                    ),
                    state = ClassroomUiModel.Slot.State.WithAction(
                        label = "Register",
                        textColor = Colors.onButtonPrimary,
                        backgroundColor = Colors.buttonPrimary,
                        onClick = {},
                    ),
                ),
                ClassroomUiModel.Slot(
                    sessionId = "slotId2".toId(),
                    title = "Classroom slot",
                    period = "Du 21 mars au 31 juillet 2020",
                    location = ClassroomUiModel.Slot.Location(
                        icon = R.drawable.ic_pin_location,
                        address = "Sample room, 1 example street, 00000 Sample City",
                        siteClosed = false,
                    ),
                    state = ClassroomUiModel.Slot.State.WithAction(
                        label = "Register",
                        textColor = Colors.onButtonPrimary,
                        backgroundColor = Colors.buttonPrimary,
                        onClick = {},
                    ),
                ),
                ClassroomUiModel.Slot(
                    sessionId = "slotId3".toId(),
                    title = "Classroom slot",
                    period = "Du 21 mars au 31 juillet 2020",
                    location = ClassroomUiModel.Slot.Location(
                        icon = R.drawable.ic_pin_location,
                        address = "Sample room, 1 example street, 00000 Sample City",
                        siteClosed = false,
                    ),
                    state = ClassroomUiModel.Slot.State.WithAction(
                        label = "Register",
                        textColor = Colors.onButtonPrimary,
                        backgroundColor = Colors.buttonPrimary,
                        onClick = {},
                    ),
                ),
            ),
            null,
            onViewDetailsClick = {},
        ),
        ClassroomUiModel(
            id = "classroomId1".toId(),
            title = "Classroom title",
            icon = Drawables.getRes("ic_classroom_logo"),
            canSelectSession = true,
            sessions = listOf(
                ClassroomUiModel.Slot(
                    sessionId = "slotId4".toId(),
                    title = "Classroom slot",
                    period = "Du 21 mars au 31 juillet 2020",
                    location = ClassroomUiModel.Slot.Location(
                        icon = R.drawable.ic_pin_location,
                        address = "Sample room, 1 example street, 00000 Sample City",
                        siteClosed = false,
                    ),
                    state = ClassroomUiModel.Slot.State.WithAction(
                        label = "Register",
                        textColor = Colors.onButtonPrimary,
                        backgroundColor = Colors.buttonPrimary,
                        onClick = {},
                    ),
                ),
                ClassroomUiModel.Slot(
                    sessionId = "slotId5".toId(),
                    title = "Classroom slot",
                    period = "Du 21 mars au 31 juillet 2020",
                    location = ClassroomUiModel.Slot.Location(
                        icon = R.drawable.ic_pin_location,
                        address = "Sample room, 1 example street, 00000 Sample City",
                        siteClosed = false,
                    ),
                    state = ClassroomUiModel.Slot.State.WithoutAction(
                        label = "CHECKED IN",
                        icon = R.drawable.ic_check_circle,
                        textColor = Colors.onBackgroundSilver,
                    ),
                ),
                ClassroomUiModel.Slot(
                    sessionId = "slotId6".toId(),
                    title = "Classroom slot",
                    period = "Du 21 mars au 31 juillet 2020",
                    location = ClassroomUiModel.Slot.Location(
                        icon = R.drawable.ic_pin_location,
                        address = "Sample room, 1 example street, 00000 Sample City",
                        siteClosed = false,
                    ),
                    state = ClassroomUiModel.Slot.State.WithoutAction(
                        label = "MISSED",
                        icon = R.drawable.ic_cross,
                        textColor = Colors.error,
                    ),
                ),
            ),
            null,
            onViewDetailsClick = {},
        ),
    )

    // Content combines the summary and the classroom list. displayAlert and displaySnackError are
    // both false, so this preview covers only the case where neither is requested.
    val content = SlotSelectionUiModel.Content(
        selectedSessionDate = selectedSchedule,
        classrooms = classrooms,
        displayAlert = false,
        displaySnackError = false,
    )
    // Uses the same theme wrapper as the other previews.
    M360Theme {
        // This follows the same pattern as the error preview: content is remembered once on first
        // composition and never written to afterwards.
        SlotSelectionView(
            modifier = Modifier.fillMaxSize(),
            state = remember { mutableStateOf(content) },
            onRetryClick = {},
            onClassroomsListUpdate = {},
            onNavigateUpClick = {},
            onSelectDateClick = {},
            onNavigate = {},
        )
    }
}
