package com.m360.android.design.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.m360.android.util.extensions.accessibilityId

/** Makes an icon a button running this action: a round 48dp touch target tagged with [id]. */
fun (() -> Unit).iconButtonModifier(id: String): Modifier =
    Modifier
        .accessibilityId(id)
        .clip(CircleShape)
        .clickable(role = Role.Button, onClick = this)
        .padding(12.dp)
