package com.m360.android.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.m360.mobile.util.network.ApiMinVersionDelegate

/** Opens the app's store page, where the user can update it. */
class AndroidApiMinVersionDelegate(private val context: Context) : ApiMinVersionDelegate {
    override fun onMinVersionRequired() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
