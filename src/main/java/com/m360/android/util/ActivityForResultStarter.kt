package com.m360.android.util

import android.content.Intent

/** Starts a screen whose answer comes back to the activity or fragment that made it. */
fun interface ActivityForResultStarter {
    fun startActivityForResult(intent: Intent, requestCode: Int)
}
