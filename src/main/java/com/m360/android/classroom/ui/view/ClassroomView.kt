package com.m360.android.classroom.ui.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.classroom.navigation.LocationNavigation
import com.m360.mobile.classroom.ui.ClassroomUiModel
import com.m360.mobile.util.Id

/** A classroom's card: its title, then each slot (currentSlotId's alone when given), or noSlotText. */
@Composable
fun ClassroomView(
    title: String,
    slots: List<ClassroomUiModel.Slot>,
    currentSlotId: Id<ClassroomSlot>?,
    noSlotText: String,
    onLocation: (LocationNavigation) -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(modifier.fillMaxWidth()) {
        Column {
            Text(title, Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp), style = M360Theme.typography.smallTitle)
            val shown = slots.filter { currentSlotId == null || it.id == currentSlotId }
            if (shown.isEmpty()) Text(noSlotText, Modifier.padding(16.dp))
            shown.forEach { SlotView(it, null, onLocation) }
        }
    }
}
