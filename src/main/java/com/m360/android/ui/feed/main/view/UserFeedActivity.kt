/*
 * Hosts MainFeedFragment full screen, with the intent extras as its arguments, so the feed is
 * narrowed to the user id put in by createIntent.
 */
package com.m360.android.ui.feed.main.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** A user's posts: [MainFeedFragment] for the user of its extras. */
class UserFeedActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation. After recreation the fragment manager restores the fragment, and
        // adding it again would stack a second feed.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, MainFeedFragment().apply { arguments = intent.extras }).commit()
        }
    }

    companion object {
        fun createIntent(context: Context, userId: String): Intent =
            Intent(context, UserFeedActivity::class.java).putExtra(MainFeedFragment.ARG_USER_ID, userId)
    }
}
