/*
 * Shows the add-picture drawable as an Image, labelled for accessibility with a fixed text about
 * changing the user banner.
 */
package com.m360.android.profile.edit.view

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.m360.android.profile.R

internal val changeBannerImage: @Composable() () -> Unit
get() = { Image(painter = painterResource(id = R.drawable.ic_add_picture), contentDescription = "Change user banner") }
