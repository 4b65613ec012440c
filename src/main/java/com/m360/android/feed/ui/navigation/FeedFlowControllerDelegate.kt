/*
 * Lets feed navigation reach its hosting screen through plain methods: a context, starting
 * activities with or without a request code, showing dialogs, and receiving a feed item's new
 * comment count.
 */
package com.m360.android.feed.ui.navigation

import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment

/** The screen that hosts a feed: starts what its items open and takes the forum's comment counts. */
interface FeedFlowControllerDelegate {
    fun requireContext(): Context
    fun startActivity(intent: Intent)
    fun startActivityForResult(intent: Intent, requestCode: Int)
    fun showDialogFragment(dialog: DialogFragment)
    fun onFeedItemCommentCountUpdate(feedItemId: String, commentCount: Int)
}
