package com.m360.android.certificate.ui.user.ext

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

/** A one-pixel line of [color] along the top edge. */
fun Modifier.drawBorderOnTop(color: Color) = drawBehind { drawLine(color, Offset.Zero, Offset(size.width, 0f)) }
