/*
 * Turns a reactions lookup result into the player's reaction bar state. A success becomes content
 * with one entry per player reaction type plus the reacting users' avatars. A disabled result
 * becomes the disabled state, and any other result becomes the failed state.
 */
package com.m360.mobile.player.reactions.bar.ui.presenter

import com.m360.mobile.design.reactions.PlayerReactionsUiModel
import com.m360.mobile.player.reactions.bar.ui.ReactionsBarUiModel
import com.m360.mobile.reactions.core.entity.Reactions
import com.m360.mobile.reactions.core.interactor.GetReactionsInteractor
import com.m360.mobile.reactions.ui.CustomReactionImageFactory
import com.m360.mobile.user.ui.image.UserImageFactory
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Image

internal class PlayerReactionUiModelMapper(
    private val userImageFactory: UserImageFactory,
    private val customReactionImageFactory: CustomReactionImageFactory,
) {

    companion object {
        /**
         * Caps the avatar row: with 35 reacting users, only the first 20 in reactingUsers order
         * get portraits.
         */
        private const val USERS_MAX_COUNT = 20
    }

    fun map(response: GetReactionsInteractor.Response): ReactionsBarUiModel =
        when (response) {
            is GetReactionsInteractor.Response.Success -> map(response)
            is GetReactionsInteractor.Response.Disabled -> ReactionsBarUiModel.Disabled
            else -> ReactionsBarUiModel.Failed
        }

    private fun map(response: GetReactionsInteractor.Response.Success): ReactionsBarUiModel.Content {
        val reactionsOfUser = response.reactions.getReactionTypesOfUser(response.loggedUserId)
        // When no custom reactions are present, the map is empty, so customImages[it] is null and
        // that entry carries no custom image.
        val customImages = response.customReactions?.toImageMap(customReactionImageFactory) ?: emptyMap()
        val model = PlayerReactionsUiModel(
            elementId = response.targetId,
            reactions = Reactions.Type.playerReactions()
                .map { getReaction(it, response.reactions, reactionsOfUser, customImages[it]) },
            reactedUsers = getUserAvatars(response.reactions)
        )
        return ReactionsBarUiModel.Content(model)
    }

    private fun getReaction(
        reaction: Reactions.Type,
        reactions: Reactions,
        selectedReactions: List<Reactions.Type>,
        customReaction: Image?,
    ): PlayerReactionsUiModel.ReactionUiModel {
        val isSelected = reaction in selectedReactions
        // Every entry is highlighted while the logged user has no reaction. Once they react with
        // one type, only that entry stays highlighted.
        return PlayerReactionsUiModel.ReactionUiModel(
            reactionType = reaction.toViewType(),
            customReactionImage = customReaction,
            reactionsCount = reactions.getUsers(reaction).size,
            isHighlighted = isSelected || selectedReactions.isEmpty(),
            isSelected = isSelected
        )
    }

    private fun getUserAvatars(reactions: Reactions): List<Image> {
        return reactions.reactingUsers
            .take(USERS_MAX_COUNT)
            .map { userImageFactory.getPortrait(Id(it.id)) }
    }

}
