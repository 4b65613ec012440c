/*
 * Runs the reactions bar. start decides whether social actions apply and, if so, loads the
 * element's reactions; a click toggles a reaction and reloads. The request is set only when the
 * bar is enabled, so clicks are ignored on a disabled bar. Helpers convert reaction types to view
 * types by name and build the custom reaction images.
 */
package com.m360.mobile.player.reactions.bar.ui.presenter

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.reactions.PlayerReactionsUiModel
import com.m360.mobile.design.reactions.PlayerReactionsUiModel.ReactionViewType
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerSocialVisibilityHelper
import com.m360.mobile.player.reactions.bar.ui.ReactionsBarUiModel
import com.m360.mobile.reactions.core.entity.CustomReactions
import com.m360.mobile.reactions.core.entity.Reactions
import com.m360.mobile.reactions.core.entity.toReactionsTargetCollection
import com.m360.mobile.reactions.core.interactor.GetReactionsInteractor
import com.m360.mobile.reactions.core.interactor.LikeInteractor
import com.m360.mobile.reactions.core.interactor.UnlikeInteractor
import com.m360.mobile.reactions.ui.CustomReactionImage
import com.m360.mobile.reactions.ui.CustomReactionImageFactory
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The reactions under an element: a tap on a reaction gives it, a tap on the user's own takes it back. */
class ReactionsBarPresenter internal constructor(
    private val scope: CoroutineScope,
    private val getReactionsInteractor: GetReactionsInteractor,
    private val mapper: PlayerReactionUiModelMapper,
    private val likeInteractor: LikeInteractor,
    private val unlikeInteractor: UnlikeInteractor,
    private val socialHelper: PlayerSocialVisibilityHelper,
    private val isOffline: Boolean,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<ReactionsBarUiModel>(ReactionsBarUiModel.Loading)
    val uiModel: KmpStateFlow<ReactionsBarUiModel> = KmpStateFlow(_uiModel)

    /**
     * Null until start finds the bar enabled.
     */
    private var request: GetReactionsInteractor.Request? = null

    /** Offline, or where the course or the attempt allows no social actions, the bar is disabled. */
    fun start(elementId: Id<CourseElement>, elementType: CourseElement.Type, courseId: Id<Course>, isSocialEnabledByAttemptMode: Boolean) {
        launch {
            // isOffline is checked first, so no course is fetched offline.
            if (isOffline || !socialHelper.isSocialActionsEnabled(courseId, elementType, isSocialEnabledByAttemptMode)) {
                // Disabled goes through the mapper like any other response.
                _uiModel.value = mapper.map(GetReactionsInteractor.Response.Disabled)
                return@launch
            }
            request = GetReactionsInteractor.Request(elementType.toReactionsTargetCollection(), elementId.raw)
            load()
        }
    }

    /** A disabled reaction (the user gave another one) does nothing. */
    fun onReactionClick(type: ReactionViewType) {
        // The reaction is looked up in the shown content, so nothing happens while loading, failed
        // or disabled, or when it isn't highlighted.
        val request = request ?: return
        val reaction = (_uiModel.value as? ReactionsBarUiModel.Content)?.model?.reactions
            ?.find { it.reactionType == type }?.takeIf { it.isHighlighted } ?: return
        launch {
            // The view and model type enums must share names; valueOf throws
            // IllegalArgumentException otherwise.
            val reactionType = Reactions.Type.valueOf(type.name)
            // A selected reaction is taken back; any other is given.
            when (reaction.isSelected) {
                true -> unlikeInteractor.unlike(request.targetCollection, request.targetId, reactionType)
                false -> likeInteractor.like(request.targetCollection, request.targetId, reactionType)
            }
            // Reloads whatever the call's outcome.
            load()
        }
    }

    private suspend fun load() {
        // Does nothing before the request is set.
        _uiModel.value = mapper.map(getReactionsInteractor.getReactions(request ?: return))
    }
}

/**
 * Converts by enum name; a type missing from ReactionViewType throws.
 */
internal fun Reactions.Type.toViewType() = ReactionViewType.valueOf(name)

/**
 * Builds one image per key of images; factory.create must not return null, as the !! throws.
 */
internal fun CustomReactions.toImageMap(factory: CustomReactionImageFactory): Map<Reactions.Type, CustomReactionImage> =
    images.keys.associateWith { factory.create(this, it)!! }
