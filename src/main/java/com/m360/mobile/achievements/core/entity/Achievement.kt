/*
 * A value type for one level of an achievement kind: the kind's id and meta type, the level's
 * rank, its progress against the target, and its status.
 */
package com.m360.mobile.achievements.core.entity

/**
 * A badge the user works towards: locked until it opens, earned once score reaches targetScore.
 * index is its rank among the badges of its kind.
 */
data class Achievement(
    val type: Type,
    val index: Int,
    val score: Int,
    val targetScore: Int,
    val status: Status,
) {
    /**
     * AchievementsApi groups levels by the raw id string alone, so levels that share an id but
     * differ in meta type land in one group.
     */
    data class Type(val id: String, val metaType: MetaType)

    enum class MetaType { LEARNER, CHAMPION }

    enum class Status { LOCKED, UNLOCKED, EARNED }
}
