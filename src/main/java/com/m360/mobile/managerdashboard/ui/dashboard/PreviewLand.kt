/*
 * Defines an annotation that previews a composable on an 800 by 360 dp landscape canvas.
 */
package com.m360.mobile.managerdashboard.ui.dashboard

import androidx.compose.ui.tooling.preview.Preview

@Preview(widthDp = 800, heightDp = 360)
internal annotation class PreviewLand
