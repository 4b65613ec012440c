package com.m360.mobile.design

import com.m360.mobile.util.ui.Image

/** A user in a list: portrait, name and job. */
data class UserUiModel(val id: String, val name: String, val job: String?, val image: Image)
