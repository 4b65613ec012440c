/*
 * Contract of the local group store: single and batch reads that honour a freshness limit, and a
 * write.
 */
package com.m360.mobile.group.data

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

/**
 * Local store of groups; a group synced longer ago than the freshness counts as missing.
 */
interface GroupDao {
    /**
     * Yields a failure for a group that is absent or was synced longer ago than freshness.
     */
    fun getGroup(id: Id<Group>, freshness: Duration): Either<Group, Throwable>

    /** One entry per requested id: the group, or the failure to read it fresh enough. */
    fun getGroups(ids: List<Id<Group>>, freshness: Duration): Map<Id<Group>, Either<Group, Throwable>>

    fun store(groups: List<Group>)
}
