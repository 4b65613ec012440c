/*
 * Builds the headband UI model from a list of user ids and up to two already loaded users,
 * returning null whenever the user items can't be built, in which case the texts are never
 * produced.
 */
package com.m360.mobile.feed.ui.presenter.mapper.component

import com.m360.mobile.feed.ui.model.component.HeadbandUiModel
import com.m360.mobile.feed.ui.model.component.HeadbandUiModel.Texts
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

internal class HeadbandUiModelMapper {
    fun map(
        userIds: List<Id<User>>,
        firstUser: User?,
        secondUser: User?,
        textsBuilder: () -> Texts
    ): HeadbandUiModel? {
        // The item count comes from userIds.size, not from how many of the two users are non-null.
        val userItems = HeadbandUserItemsBuilder().build(
            number = userIds.size,
            firstUser = firstUser,
            secondUser = secondUser
        ) ?: return null

        return HeadbandUiModel(
            userIds = userIds,
            userItems = userItems,
            texts = textsBuilder()
        )
    }

    fun map(
        userIds: List<Id<User>>,
        firstUser: User?,
        secondUser: User?,
        texts: Texts
    ): HeadbandUiModel? = map(
        userIds = userIds,
        firstUser = firstUser,
        secondUser = secondUser,
    ) { texts }
}
