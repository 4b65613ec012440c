/*
 * The users who reacted to one element, with their reaction types, and lookups by type or by user.
 */
package com.m360.mobile.reactions.core.entity

/**
 * Who reacted to an element, and with which reactions.
 */
data class Reactions(
    val reactingUsers: List<ReactingUser>,
) {
    data class ReactingUser(
        val id: String,
        val types: List<Type>,
    )

    /** The users who reacted with this reaction. */
    fun getUsers(type: Type): List<ReactingUser> = reactingUsers.filter { type in it.types }

    /**
     * Uses the first user with that id. A null or unknown id gives an empty list.
     */
    fun getReactionTypesOfUser(userId: String?): List<Type> =
        reactingUsers.firstOrNull { it.id == userId }?.types.orEmpty()

    enum class Type {
        LIKE,
        LEARNED,
        OUTDATED,
        CONFUSED,
        ;

        // playerReactions returns every type in declaration order: LIKE, LEARNED, OUTDATED,
        // CONFUSED.
        companion object {
            /** The reactions the player's bar offers, in its order. */
            fun playerReactions(): List<Type> = entries
        }
    }
}
