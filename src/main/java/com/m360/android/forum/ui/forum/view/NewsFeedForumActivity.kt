/*
 * Shows a forum in a single fragment on its own screen, opened either for one feed post or for a
 * collection. Each factory writes a different set of extras. onCreate reads all of them and hands
 * them to ForumFragment.newInstance, so any extra a factory did not write arrives as null, or as
 * false for the reply mode. When a reply is sent, the caller reads it back from the activity's
 * result intent with getResult.
 */
package com.m360.android.forum.ui.forum.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.m360.android.forum.R
import com.m360.mobile.forum.ui.forum.model.ReplySentEvent

/** The forum of a feed's post, or of a collection, on its own screen. */
class NewsFeedForumActivity : AppCompatActivity() {

    companion object Factory {
        private const val EXTRA_POST_ID = "EXTRA_POST_ID"
        private const val EXTRA_REPLY_MODE = "EXTRA_REPLY_MODE"
        private const val EXTRA_COLLECTION_TYPE = "EXTRA_COLLECTION_TYPE"
        private const val EXTRA_COLLECTION_ID = "EXTRA_COLLECTION_ID"
        private const val EXTRA_QUESTION_ID = "EXTRA_QUESTION_ID"
        /**
         * Internal rather than private, so other classes of the module can write the reply count
         * under the same key that getResult reads.
         */
        internal const val EXTRA_REPLY_COUNT = "EXTRA_REPLY_COUNT"

        fun newIntent(context: Context, forumPostId: String, isReplyMode: Boolean = false): Intent =
            Intent(context, NewsFeedForumActivity::class.java)
                .putExtra(EXTRA_POST_ID, forumPostId)
                .putExtra(EXTRA_REPLY_MODE, isReplyMode)

        /** The comment templates of [forumQuestionId], when given, are offered in the reply bar. */
        fun newIntent(context: Context, forumCollectionType: String, forumCollectionId: String, forumQuestionId: String?): Intent =
            Intent(context, NewsFeedForumActivity::class.java)
                .putExtra(EXTRA_COLLECTION_TYPE, forumCollectionType)
                .putExtra(EXTRA_COLLECTION_ID, forumCollectionId)
                .putExtra(EXTRA_QUESTION_ID, forumQuestionId)

        /** The post replied to and its new reply count, when a reply was sent. */
        fun getResult(data: Intent?): Result? = data?.getStringExtra(ReplySentEvent.EVENT_NAME)?.let {
            // There is no result unless the intent carries the replied post's id under the event's
            // name; a missing count reads as 0.
            Result(it, data.getIntExtra(EXTRA_REPLY_COUNT, 0))
        }
    }

    data class Result(val feedItemId: String, val commentCount: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forum)
        findViewById<View>(R.id.back)!!.setOnClickListener { finish() }
        /**
         * On recreation the fragment manager restores the fragment already added, so a new one is
         * only made on first creation.
         */
        if (savedInstanceState == null) {
            val fragment = ForumFragment.newInstance(
                postId = intent.getStringExtra(EXTRA_POST_ID),
                isReplyMode = intent.getBooleanExtra(EXTRA_REPLY_MODE, false),
                collectionType = intent.getStringExtra(EXTRA_COLLECTION_TYPE),
                collectionId = intent.getStringExtra(EXTRA_COLLECTION_ID),
                questionId = intent.getStringExtra(EXTRA_QUESTION_ID),
            )
            supportFragmentManager.beginTransaction().replace(R.id.forum_frame_layout, fragment).commit()
        }
    }
}
