/*
 * Implements the platform repository over the platform API. Each method calls one API endpoint
 * and, on success, converts the API model into the core entity with a mapper, while a failure's
 * Throwable is passed on unchanged as the Second value. Both feature queries ask for every listed
 * key at once. The class keeps no state of its own beyond the API.
 */
package com.m360.mobile.platform.data

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.platform.core.PlatformRepository
import com.m360.mobile.platform.core.entity.Features
import com.m360.mobile.platform.core.entity.GroupFeatures
import com.m360.mobile.platform.core.entity.Platform
import com.m360.mobile.platform.core.entity.PlatformInitInfo
import com.m360.mobile.platform.core.entity.PlatformNotifs
import com.m360.mobile.platform.data.api.ApiFeatureKeys
import com.m360.mobile.platform.data.api.ApiFeatures
import com.m360.mobile.platform.data.api.ApiGroupFeatureKeys
import com.m360.mobile.platform.data.api.ApiPlatform
import com.m360.mobile.platform.data.api.ApiPlatformInitInfo
import com.m360.mobile.platform.data.api.ApiPlatformNotifs
import com.m360.mobile.platform.data.api.PlatformApi
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId

class ApiPlatformRepository(private val platformApi: PlatformApi) : PlatformRepository {

    override suspend fun getPlatformInitInfo(): Either<PlatformInitInfo, Throwable> = when (val result = platformApi.getPlatformInitInfo()) {
        is Either.First -> Either.first(result.value.toPlatformInfo())
        is Either.Second -> Either.second(result.value)
    }

    override suspend fun getPlatform(): Either<Platform, Throwable> = when (val result = platformApi.getPlatform()) {
        is Either.First -> Either.first(result.value.toPlatform())
        is Either.Second -> Either.second(result.value)
    }

    override suspend fun getPlatformNotifs(): Either<PlatformNotifs, Throwable> = when (val result = platformApi.getPlatformNotifs()) {
        is Either.First -> Either.first(result.value.toPlatformNotifs())
        is Either.Second -> Either.second(result.value)
    }

    /**
     * Asks for all keys in ApiFeatureKeys.allKeys in a single call rather than one request per
     * feature. toFeatures then copies three fields into Features.
     */
    override suspend fun getActiveFeatures(): Either<Features, Throwable> =
        when(val result = platformApi.computeActiveFeatures(ApiFeatureKeys(ApiFeatureKeys.allKeys))) {
            is Either.First -> Either.first(result.value.toFeatures())
            is Either.Second -> Either.second(result.value)
        }

    /**
     * Scoped to one group: the typed group id is passed as is, and all group feature keys are
     * requested together.
     */
    override suspend fun getGroupActiveFeatures(groupId: Id<Group>): Either<GroupFeatures, Throwable> =
        when(val result = platformApi.computeGroupActiveFeatures(groupId, ApiGroupFeatureKeys(ApiGroupFeatureKeys.allKeys))) {
            is Either.First -> Either.first(result.value.mapToGroupFeatures())
            is Either.Second -> Either.second(result.value)
        }


    /**
     * Copies the two base URLs unchanged; nothing here validates or rewrites them.
     */
    private fun ApiPlatformInitInfo.toPlatformInfo() = PlatformInitInfo(
        mediaBaseUrl = mediaBaseUrl,
        videoDirectDownloadBaseUrl = videoDirectDownloadBaseUrl,
    )

    private fun ApiFeatures.toFeatures() = Features(
        fieldTraining = fieldTraining,
        skillSolutionEnabledForGroup = skillSolutionEnabledForGroup,
        forumAutomatedTranslationEnabled = forumAutomatedTranslationEnabled
    )

    /**
     * Copies each role flag as is. Only rootGroupId is converted, from the raw API value to a
     * typed Id via toId.
     */
    private fun ApiPlatform.toPlatform() = Platform(
        isAdminOrOwnerOfAtLeastOneGroup = isAdminOrOwnerOfAtLeastOneGroup,
        isAuthor = isAuthor,
        isCoach = isCoach,
        isManager = isManager,
        isTutor = isTutor,
        isInstructor = isInstructor,
        isOwner = isOwner,
        rootGroupId = rootGroupId.toId(),
    )

    /**
     * Copies the three to-do counters unchanged, so any value the API sends, including zero,
     * reaches PlatformNotifs as is.
     */
    private fun ApiPlatformNotifs.toPlatformNotifs() = PlatformNotifs(
        nbAssessmentsTodo = nbAssessmentsTodo,
        nbCorrectionsTodo = nbCorrectionsTodo,
        nbQuestionsToRetry = nbQuestionsToRetry,
    )
}
