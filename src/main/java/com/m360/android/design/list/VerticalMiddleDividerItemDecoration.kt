package com.m360.android.design.list

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/** A divider between the items of a vertical list. */
class VerticalMiddleDividerItemDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)
