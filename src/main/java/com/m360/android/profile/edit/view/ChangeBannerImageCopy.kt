package com.m360.android.profile.edit.view

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.m360.android.profile.R

/**
 * This is a separate copy of changeBannerImage, so editing one leaves the other unchanged.
 */
internal val changeBannerImageCopy: @Composable() () -> Unit
get() = { Image(painter = painterResource(id = R.drawable.ic_add_picture), contentDescription = "Change user banner") }
