package com.m360.android.classroom.ui.view.attendancesheet

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme

/** An icon over a title and a message, all three resource ids. */
@Composable
fun NotificationsView(icon: Int, title: Int, message: Int, modifier: Modifier = Modifier) =
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically), horizontalAlignment = Alignment.CenterHorizontally) {
        Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(48.dp))
        Text(stringResource(title), style = M360Theme.typography.bodyBold, textAlign = TextAlign.Center)
        Text(stringResource(message), textAlign = TextAlign.Center)
    }
