package com.m360.mobile.design

import com.m360.mobile.util.ui.Image

/** A group as its card shows it. */
data class GroupCardUiModel(val groupId: String, val name: String, val image: Image?)
