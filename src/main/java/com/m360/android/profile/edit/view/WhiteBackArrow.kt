/*
 * Renders the filled back-arrow icon in white, labelled with the back string resource and passed
 * through the autoMirrored modifier.
 */
package com.m360.android.profile.edit.view

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.m360.android.design.compose.autoMirrored
import com.m360.android.profile.R

/**
 * The explicit white tint replaces Icon's default tint, which would otherwise come from the
 * current content color.
 */
internal val whiteBackArrow: @Composable() () -> Unit
get() = { Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = stringResource(R.string.back), modifier = Modifier.autoMirrored(), tint = Color.White) }
