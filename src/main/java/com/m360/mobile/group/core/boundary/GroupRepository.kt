/*
 * Loads groups by id into a map keyed by id, either bounded by how long ago each copy may have
 * been synced or under a cache-or-offline policy.
 */
package com.m360.mobile.group.core.boundary

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.cache.CachedOrOffline
import kotlin.time.Duration

interface GroupRepository {
    suspend fun getGroups(
        groupIds: List<Id<Group>>,
        freshness: Duration = Duration.INFINITE,
    ): Either<Map<Id<Group>, Group>, Throwable>

    suspend fun getGroups(groupIds: List<Id<Group>>, cachedOrOffline: CachedOrOffline): Either<Map<Id<Group>, Group>, Throwable>
}
