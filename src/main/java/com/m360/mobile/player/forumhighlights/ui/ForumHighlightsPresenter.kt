/*
 * Loads an element's forum highlights once start provides the request, and reloads on refresh or
 * after a like toggle. The last successful posts are kept so that the view's indexes map to them;
 * clicks emit navigation events or call the like interactors.
 */
package com.m360.mobile.player.forumhighlights.ui

import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.player.courseplayer.core.interactor.GetForumHighlightsInteractor
import com.m360.mobile.player.forumhighlights.navigation.ForumHighlightsNavigation
import com.m360.mobile.reactions.core.entity.ReactionsTargetCollection
import com.m360.mobile.reactions.core.interactor.LikeInteractor
import com.m360.mobile.reactions.core.interactor.UnlikeInteractor
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The newest posts of an element's forum; a like is given or taken back, the forum or an author opens. */
class ForumHighlightsPresenter internal constructor(
    private val scope: CoroutineScope,
    private val getForumHighlightsInteractor: GetForumHighlightsInteractor,
    private val mapper: ForumHighlightsUiModelMapper,
    private val likeInteractor: LikeInteractor,
    private val unlikeInteractor: UnlikeInteractor,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<ForumHighlightsUiModel>(ForumHighlightsUiModel.Loading)
    val uiModel: KmpStateFlow<ForumHighlightsUiModel> = KmpStateFlow(_uiModel)

    /**
     * There is no replay, so an event emitted while nothing collects is lost.
     */
    private val _navigation = MutableSharedFlow<ForumHighlightsNavigation>()
    val navigation: KmpFlow<ForumHighlightsNavigation> = KmpFlow(_navigation)

    private var request: GetForumHighlightsInteractor.Request? = null
    /**
     * Empty until a load succeeds, and emptied again by a failed or disabled one, so index-based
     * clicks are then ignored.
     */
    private var posts: List<Post> = emptyList()

    internal fun start(request: GetForumHighlightsInteractor.Request) {
        this.request = request
        refresh()
    }

    /** Again on coming back from the forum. */
    fun refresh() {
        // Each call launches its own load; without a request it does nothing.
        launch { load() }
    }

    fun onLikeClick(index: Int) {
        val post = posts.getOrNull(index) ?: return
        launch {
            // Toggles from the post's liked flag as last loaded, then reloads whether or not the
            // call succeeded.
            when (post.liked) {
                true -> unlikeInteractor.unlike(ReactionsTargetCollection.Posts, post.id.raw)
                false -> likeInteractor.like(ReactionsTargetCollection.Posts, post.id.raw)
            }
            load()
        }
    }

    fun onShowComments() {
        // Ignored before start.
        val request = request ?: return
        launch { _navigation.emit(ForumHighlightsNavigation.ShowComments(request.elementId, request.elementType)) }
    }

    fun onAuthorClick(index: Int) {
        val post = posts.getOrNull(index) ?: return
        launch { _navigation.emit(ForumHighlightsNavigation.ShowUser(post.authorId.raw)) }
    }

    private suspend fun load() {
        // Returns before start, leaving Loading shown.
        val response = getForumHighlightsInteractor.getHighlights(request ?: return)
        posts = (response as? GetForumHighlightsInteractor.Response.Success)?.posts.orEmpty()
        // Mapped after posts is updated, so the shown list and the indexes agree.
        _uiModel.value = mapper.map(response)
    }
}
