/*
 * Holds the feed screen's state. start records which feed to show, and refresh loads it through
 * the interactor, publishing the mapped items or an error on uiModel. Every later refresh reuses
 * the stored group and user ids, and comment counts can be patched in place without reloading.
 */
package com.m360.mobile.feed.ui.presenter

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.feed.core.interactor.GetFeedInteractor
import com.m360.mobile.feed.ui.model.FeedUiModel
import com.m360.mobile.feed.ui.presenter.mapper.FeedUiModelMapper
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** A feed: the main one, a group's or a user's. */
class FeedPresenter internal constructor(
    private val scope: CoroutineScope,
    private val getFeedInteractor: GetFeedInteractor,
    private val mapper: FeedUiModelMapper,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow(FeedUiModel())
    val uiModel: KmpStateFlow<FeedUiModel> = KmpStateFlow(_uiModel)
    /**
     * Both are null before start, which loads the main feed.
     */
    private var groupId: Id<Group>? = null
    private var userId: Id<User>? = null

    fun start(groupId: Id<Group>?, userId: Id<User>? = null) {
        this.groupId = groupId
        this.userId = userId
        refresh()
    }

    fun refresh() {
        // Items and any earlier error stay visible while loading.
        _uiModel.update { it.copy(isLoading = true) }
        launch {
            // Success replaces the whole model, which clears an old error; failure keeps the old
            // items next to the new error. Overlapping refreshes are not cancelled, so whichever
            // finishes last sets the state.
            getFeedInteractor.execute(groupId, userId).fold(
                onFirst = { _uiModel.value = FeedUiModel(items = mapper.map(it), isLoading = false) },
                onSecond = { error ->
                    _uiModel.update { it.copy(isLoading = false, error = errorUiModelMapper.mapError(error.toM360Error())) }
                },
            )
        }
    }

    /** The forum told a new number of comments for the post. */
    fun onCommentCountUpdate(postId: String, commentCount: Int) = _uiModel.update { model ->
        model.copy(items = model.items.map { if (it.postId == postId) it.copy(commentCount = commentCount) else it })
    }
}
