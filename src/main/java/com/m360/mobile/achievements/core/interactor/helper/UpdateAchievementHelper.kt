/*
 * A hot, non-replaying channel of achievement updates. Producers call onAchievementUpdated without
 * suspending, and only collectors that are already subscribed receive an update.
 */
package com.m360.mobile.achievements.core.interactor.helper

import com.m360.mobile.achievements.core.entity.Achievement
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Carries the achievements that progressed (e.g. at the end of an attempt) to the screens that show them. */
class UpdateAchievementHelper {
    private val _updates = MutableSharedFlow<Achievement>(extraBufferCapacity = 8)
    val updates: SharedFlow<Achievement> = _updates

    fun onAchievementUpdated(achievement: Achievement) {
        // tryEmit never suspends. When eight updates are already waiting for a slow collector it
        // returns false and this update is lost; with no collector the update is dropped.
        _updates.tryEmit(achievement)
    }
}
