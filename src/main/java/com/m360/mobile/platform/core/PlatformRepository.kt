/*
 * Declares the contract for fetching platform data. Each call returns either the value or the
 * Throwable that stopped it, and a default skills check is built on the active features.
 */
package com.m360.mobile.platform.core

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.platform.core.entity.Features
import com.m360.mobile.platform.core.entity.GroupFeatures
import com.m360.mobile.platform.core.entity.Platform
import com.m360.mobile.platform.core.entity.PlatformInitInfo
import com.m360.mobile.platform.core.entity.PlatformNotifs
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

interface PlatformRepository {
    suspend fun getPlatformInitInfo(): Either<PlatformInitInfo, Throwable>

    suspend fun getPlatform(): Either<Platform, Throwable>

    suspend fun getPlatformNotifs(): Either<PlatformNotifs, Throwable>

    suspend fun getActiveFeatures(): Either<Features, Throwable>

    suspend fun getGroupActiveFeatures(groupId: Id<Group>): Either<GroupFeatures, Throwable>

    /**
     * Skills are hidden unless the features load and report skillSolutionEnabledForGroup as true.
     * For example, a failed load gives firstOrNull null, so the result is true.
     */
    suspend fun hideSkills(): Boolean = getActiveFeatures().firstOrNull?.let { !it.skillSolutionEnabledForGroup } ?: true
}
