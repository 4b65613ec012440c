/*
 * Loads groups by id. Cached entries that are fresh enough come from the DAO, and only the rest
 * are fetched from the group API and then stored, so later calls can use the cache. The
 * CachedOrOffline overload runs that freshness-based lookup first. If it fails, the overload
 * retries against the cache with no age limit. API groups become domain Group models, with the
 * type derived from the sys and pub fields.
 */
package com.m360.mobile.group.data

import com.m360.mobile.group.core.boundary.GroupRepository
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.group.data.api.ApiGroup
import com.m360.mobile.group.data.api.GroupApi
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.combine
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.getRaws
import com.m360.mobile.util.isSuccess
import com.m360.mobile.util.toId
import com.m360.mobile.util.toIds
import com.m360.mobile.util.cache.CachedOrOffline
import kotlin.time.Duration

internal class CachedGroupRepository(
    private val groupApi: GroupApi,
    private val groupDao: GroupDao,
) : GroupRepository {
    /**
     * Uses the freshness carried by cachedOrOffline for the first attempt.
     */
    override suspend fun getGroups(
        groupIds: List<Id<Group>>,
        cachedOrOffline: CachedOrOffline,
    ): Either<Map<Id<Group>, Group>, Throwable> =
        when (val result = getGroups(groupIds, cachedOrOffline.freshness)) {
            is Either.First -> Success(result.value)
            // On failure, fall back to cached groups of any age; keep the original error if that fails too
            is Either.Second ->
                when (val cached = groupDao.getGroups(groupIds, Duration.INFINITE).combine()) {
                    is Either.First -> Either.first(cached.value)
                    is Either.Second -> Either.second(result.value)
                }
        }

    override suspend fun getGroups(
        groupIds: List<Id<Group>>,
        freshness: Duration,
    ): Either<Map<Id<Group>, Group>, Throwable> {
        // Only successful DAO lookups count as cached; a failed entry is treated like a missing
        // one and requested from the API.
        val freshGroupFromDao =
            groupDao.getGroups(groupIds, freshness)
                .filterValues { it.isSuccess() }

        // For ids [a, b, c] with only a cached and fresh, the API is asked for [b, c].
        val groupsToFetchFromApi = groupIds - freshGroupFromDao.keys

        // No API call happens when everything was cached. An API failure fails the whole call even
        // if some ids were cached, and nothing is stored then. The two key sets are disjoint, so
        // merging cached groups into the fetched map overwrites nothing.
        return (
            groupsToFetchFromApi
                .takeIf { it.isNotEmpty() }
                ?.let { getGroupsFromApi(it) }
                ?.onSuccess { groupDao.store(it.values.toList()) }
                ?: Success(emptyMap())
        )
            .map { it + freshGroupFromDao.map { (id, value) -> id to value.getOrThrow() } }
    }

    /**
     * Results are keyed by the requested ids; getValue throws if the response lacks one of them.
     */
    private suspend fun getGroupsFromApi(groupIds: List<Id<Group>>): Either<Map<Id<Group>, Group>, Throwable> =
        groupApi
            .getGroups(groupIds.getRaws())
            .map { groupsGraphQl ->
                groupIds.associateWith { groupsGraphQl.getValue(it.raw).toModel() }
            }
}

/**
 * syncedAt is the conversion time, so a group just fetched and stored counts as fresh from
 * that moment.
 */
private fun ApiGroup.toModel(): Group =
    Group(
        id = _id.toId(),
        parentGroupId = parent?.toId(),
        name = name,
        companyId = company.toId(),
        ownerId = owner?.toId(),
        learnerIds = users.toIds(),
        groupAdminIds = admins.toIds(),
        allAdminIds = allAdmins.toIds(),
        coachIds = coaches.toIds(),
        authorIds = authors.toIds(),
        message = message,
        type =
            when {
                // sys takes precedence over pub, and a null or false pub gives PRIVATE.
                sys != null -> Group.Type.PLATFORM
                pub == true -> Group.Type.PUBLIC
                else -> Group.Type.PRIVATE
            },
        syncedAt = Timestamp.now(),
    )
