package com.m360.android.design.user

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A row of user avatars. */
class UserAvatarsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs)
