/*
 * Keeps two lazy-list spacer items, 20 dp and 54 dp tall, and a preview that feeds
 * OpenQuestionsListView four placeholder rows. The spacers take LazyItemScope as their receiver,
 * so they can only be invoked as item content inside a lazy list.
 */
package com.m360.android.validations.list

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id
import com.m360.mobile.validations.ui.list.OpenQuestionUiModel

// Spacer items and preview content for the open questions list.
object `ComposableSingletons$OpenQuestionsListViewKt` {
    /**
     * This is a 20 dp gap item.
     */
    internal val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }
    /**
     * This is a 54 dp gap item, taller than the 20 dp one above.
     */
    internal val `lambda-2`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(54.dp))
    }
    /**
     * List(4) yields ids "0" to "3", so the rows have distinct ids while every other field
     * matches. Null status and reviewedBy give the plain row. rememberLazyListState keeps the
     * scroll position across recompositions.
     */
    internal val `lambda-3`: @Composable () -> Unit = {
        OpenQuestionsListView(
            isLoading = false,
            uiModels = List(4) { i ->
                OpenQuestionUiModel(
                    id = "$i",
                    userName = "Jean Dupont",
                    userPortrait = UserPortrait(MediaContent(Id(internalValue = "userId"), null, null)),
                    title = "Open question",
                    status = null,
                    reviewedBy = null,
                )
            },
            onFollowUp = {},
            onReview = {},
            lazyListState = rememberLazyListState(),
        )
    }
}
