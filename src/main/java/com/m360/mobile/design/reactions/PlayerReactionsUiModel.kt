/*
 * Display data for reactions on one element: per-type counts with highlight and selection flags,
 * plus reacting users' images; each reaction type carries drawable and label keys.
 */
package com.m360.mobile.design.reactions

import com.m360.mobile.util.ui.Image

data class PlayerReactionsUiModel(
        val elementId: String,
        val reactions: List<ReactionUiModel>,
        val reactedUsers: List<Image>,
) {
    data class ReactionUiModel(
            val reactionType: ReactionViewType,
            val customReactionImage: Image?,
            val reactionsCount: Int,
            val isHighlighted: Boolean = false,
            val isSelected: Boolean = false,
    )


    /**
     * Both keys are resource names held as strings, not integer resource ids.
     */
    enum class ReactionViewType(
            val drawableId: String,
            val textId: String,
    ) {
        LIKE("ic_reaction_like", "reactions_like"),
        LEARNED("ic_reaction_learned", "reactions_learned"),
        OUTDATED("ic_reaction_outdated", "reactions_outdated"),
        CONFUSED("ic_reaction_confused", "reactions_confused"),
    }

}
