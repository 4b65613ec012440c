/*
 * Loads who reacted to a course element and exposes the result as a state flow for the view, with
 * profile navigation on a separate flow. start stores the request and calls refresh. refresh sets
 * Loading and launches load in the presenter's scope. load fetches the reactions, then the
 * reacting users in one batch, and groups them by reaction type. Every coroutine runs in the
 * injected scope, so cancelling that scope stops pending loads and navigation.
 */
package com.m360.mobile.reactions.ui.summary.presenter

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.UserUiModel
import com.m360.mobile.design.reactions.PlayerReactionsUiModel.ReactionViewType
import com.m360.mobile.reactions.core.entity.Reactions
import com.m360.mobile.reactions.core.entity.toReactionsTargetCollection
import com.m360.mobile.reactions.core.interactor.GetReactionsInteractor
import com.m360.mobile.reactions.ui.summary.ReactionSummaryUiModel
import com.m360.mobile.reactions.ui.summary.ReactionSummaryUiModel.ReactedUsersList
import com.m360.mobile.reactions.ui.summary.ReactionSummaryUiModel.ReactionHeader
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.user.navigation.UserNavigation
import com.m360.mobile.user.ui.image.UserImageFactory
import com.m360.mobile.util.Id
import com.m360.mobile.util.combine
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.toId
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Who reacted to an element, one tab per reaction given; a user opens their profile. */
class ReactionSummaryPresenter(
    private val scope: CoroutineScope,
    private val getReactionsInteractor: GetReactionsInteractor,
    private val userRepository: UserRepository,
    private val userImageFactory: UserImageFactory,
) : CoroutineScope by scope {
    /**
     * Starts at Loading, so a view collecting before start receives Loading.
     */
    private val _uiModel = MutableStateFlow<ReactionSummaryUiModel>(ReactionSummaryUiModel.Loading)
    val uiModel: KmpStateFlow<ReactionSummaryUiModel> = KmpStateFlow(_uiModel)

    /**
     * No replay and no buffer: emit suspends until the collectors take the value, and a value
     * emitted with no collector is dropped.
     */
    private val _navigation = MutableSharedFlow<UserNavigation>()
    val navigation: KmpFlow<UserNavigation> = KmpFlow(_navigation)

    /**
     * Null until start; kept so refresh can repeat the same load.
     */
    private var request: GetReactionsInteractor.Request? = null

    /**
     * The element type maps to the reactions collection, and the element's raw id is the target.
     */
    fun start(elementId: Id<CourseElement>, elementType: CourseElement.Type) {
        request = GetReactionsInteractor.Request(elementType.toReactionsTargetCollection(), elementId.raw)
        refresh()
    }

    fun refresh() {
        // Returns early before start, leaving the state untouched.
        val request = request ?: return
        _uiModel.value = ReactionSummaryUiModel.Loading
        // load's result (Success, Empty or Failure) replaces Loading when it completes.
        launch { _uiModel.value = load(request) }
    }

    fun onUserSelected(user: UserUiModel) {
        launch { _navigation.emit(UserNavigation.Profile(user.id)) }
    }

    private suspend fun load(request: GetReactionsInteractor.Request): ReactionSummaryUiModel {
        // Any response other than Success becomes Failure, and its details are dropped.
        val response = getReactionsInteractor.getReactions(request) as? GetReactionsInteractor.Response.Success
            ?: return ReactionSummaryUiModel.Failure
        val reactions = response.reactions
        // Empty is decided before profiles are fetched, so no user call is made when nobody
        // reacted.
        if (reactions.reactingUsers.isEmpty()) return ReactionSummaryUiModel.Empty
        // Ids pass through a set, so a user is requested once. combine() folds the repository's
        // result, and a failure from it makes the whole summary Failure.
        val users = userRepository.getUsers(reactions.reactingUsers.map { it.id.toId<User>() }.toSet())
            .combine().getOrElse { return ReactionSummaryUiModel.Failure }
        // The title counts entries of reactingUsers, while each tab counts what getUsers returns
        // for its type. Tabs follow playerReactions order, and types nobody gave are dropped by
        // mapNotNull. ReactionViewType.valueOf needs an enum entry with the same name as the type
        // and throws IllegalArgumentException otherwise.
        return ReactionSummaryUiModel.Success(
            title = Strings.format("reactions_summary_title", reactions.reactingUsers.size),
            reactions = Reactions.Type.playerReactions().mapNotNull { type ->
                reactions.getUsers(type).takeIf { it.isNotEmpty() }?.let { reacting ->
                    ReactedUsersList(
                        ReactionHeader(Drawables.getRes(ReactionViewType.valueOf(type.name).drawableId), null, reacting.size),
                        reacting.map { reactingUser ->
                            val user = users.getValue(reactingUser.id.toId())
                            // getValue needs every reacting id in the fetched map and throws
                            // NoSuchElementException otherwise. A null name becomes an empty
                            // string.
                            UserUiModel(reactingUser.id, user.name.orEmpty(), user.job, userImageFactory.getPortrait(user.id))
                        },
                    )
                }
            },
        )
    }
}
