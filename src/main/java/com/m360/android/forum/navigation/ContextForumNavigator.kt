/*
 * Turns a forum navigation request into activity launches from the given Activity. navigate
 * dispatches on the request type, and each path builds a NewsFeedForumActivity intent. Any
 * companion intents are resolved from the global Koin container by qualifier, then passed with the
 * forum intent to the startActivity extension. Koin resolution happens on every call, so a missing
 * definition only surfaces when that path runs.
 */
package com.m360.android.forum.navigation

import android.app.Activity
import android.content.Intent
import com.m360.android.forum.ui.forum.view.NewsFeedForumActivity
import com.m360.android.util.extensions.startActivity
import com.m360.mobile.forum.navigation.ForumNavigation
import com.m360.mobile.forum.navigation.ForumNavigator
import com.m360.mobile.profile.navigation.myProfileIntentQualifier
import com.m360.mobile.util.navigation.HomeTab
import com.m360.mobile.util.navigation.homeIntentQualifier
import com.m360.mobile.validations.navigation.correctionIntentQualifier
import com.m360.mobile.validations.navigation.correctionsIntentQualifier
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

class ContextForumNavigator(
    private val context: Activity,
) : ForumNavigator {

    override fun navigate(navigation: ForumNavigation) {
        when (navigation) {
            is ForumNavigation.Post -> navigateToPost(navigation)
            is ForumNavigation.Collection -> navigateToCollection(navigation)
        }
    }

    private fun navigateToPost(post: ForumNavigation.Post) {
        val forumIntent = NewsFeedForumActivity.Factory.newIntent(
            context = context,
            forumPostId = post.postId,
        )

        // The home intent is resolved with the Feed tab as its parameter and handed over together
        // with the post intent.
        val mainIntent = KoinJavaComponent.getKoin().get<Intent>(homeIntentQualifier) { parametersOf(HomeTab.Feed) }

        context.startActivity(forumIntent, mainIntent)
    }

    private fun navigateToCollection(collection: ForumNavigation.Collection) {
        val forumIntent = NewsFeedForumActivity.Factory.newIntent(
            context = context,
            forumCollectionType = collection.collectionType,
            forumCollectionId = collection.collectionId,
            forumQuestionId = collection.templatesQuestionId,
        )

        // Only an exact, case-sensitive match on "Responses" takes the multi-intent path; any
        // other type, including "responses", launches the forum screen alone.
        if (collection.collectionType == "Responses") {
            val whiteboardIntent = KoinJavaComponent.getKoin().get<Intent>(correctionIntentQualifier) {
                parametersOf(collection.collectionId)
            }

            val correctionsToBeCheckedIntent =
                KoinJavaComponent.getKoin().get<Intent>(correctionsIntentQualifier)

            val meActivityIntent = KoinJavaComponent.getKoin().get<Intent>(myProfileIntentQualifier)

            val mainIntent = KoinJavaComponent.getKoin().get<Intent>(homeIntentQualifier) { parametersOf(HomeTab.Feed) }

            // The companion intents go in a fixed order: home feed, own profile, corrections list,
            // then the whiteboard for this collection id. Reordering the list changes what the
            // extension receives.
            context.startActivity(
                forumIntent,
                listOf(
                    mainIntent,
                    meActivityIntent,
                    correctionsToBeCheckedIntent,
                    whiteboardIntent
                )
            )
        }else {
            context.startActivity(forumIntent)
        }
    }
}
