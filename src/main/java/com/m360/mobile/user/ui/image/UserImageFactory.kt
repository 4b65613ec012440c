package com.m360.mobile.user.ui.image

import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

class UserImageFactory(private val mediaContentRepository: MediaContentRepository) {

    /**
     * Passes the epoch as the timestamp, where getFreshPortrait passes the current time. This
     * method takes only user ids, while the fresh one accepts an id of any kind.
     */
    fun getPortrait(userId: Id<User>) = UserPortrait(mediaContentRepository.getUserPortrait(userId, Timestamp(0)))

    /** Asks past any cached copy, e.g. for the user's own portrait just changed. */
    fun getFreshPortrait(userId: Id<*>) = UserPortrait(mediaContentRepository.getUserPortrait(userId, Timestamp.now()))
}
