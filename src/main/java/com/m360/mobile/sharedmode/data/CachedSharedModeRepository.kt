/*
 * Serves shared-mode content for a company behind an activation flag kept in Settings. It reads
 * from the local DAO first and falls back to two network calls, whose combined result is converted
 * and stored back locally. Every public content method calls checkIfActivated first, so no source
 * is read while the flag is off. getContent is the only path that writes to the cache, while
 * getCachedContent and getAllCachedContents only read it.
 */
package com.m360.mobile.sharedmode.data

import com.m360.mobile.sharedmode.core.boundary.SharedModeRepository
import com.m360.mobile.sharedmode.core.entity.SharedModeContent
import com.m360.mobile.sharedmode.data.api.SharedModeApi
import com.m360.mobile.sharedmode.data.database.SharedModeDao
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.settings.Settings
import kotlin.time.Duration

class CachedSharedModeRepository(
    private val settings: Settings,
    private val networkSource: SharedModeApi,
    private val localSource: SharedModeDao
) : SharedModeRepository {

    companion object {
        /**
         * The getter and the setter both use this key, so the flag is read from the same entry it
         * is written to.
         */
        private const val KEY_IS_SHARED_MODE_ACTIVATED = "shared_device_mode"
    }

    override fun isSharedModeActivated() =
        settings.readBool(KEY_IS_SHARED_MODE_ACTIVATED)

    override fun setSharedModeActivated(isActivated: Boolean) =
        settings.write(KEY_IS_SHARED_MODE_ACTIVATED, isActivated)

    override suspend fun getContent(
        companyId: String,
        freshness: Duration
    ): Either<SharedModeContent, Throwable> {
        // Returns the activation error before either source is touched.
        val activated = checkIfActivated()
        if (activated is Either.Second) {
            return Either.second(activated.value)
        }

        val cached = localSource.getContent(companyId, freshness)
        // Any Second result from the cache falls through to the network instead of being returned.
        if (cached is Either.First) {
            return Success(cached.value)
        }

        val networkResult = getVisibleContent(companyId)
        // Only successful network results are stored, so a failure is returned and leaves the
        // cache untouched.
        if (networkResult is Either.First) {
            localSource.store(companyId, networkResult.value)
        }
        return networkResult
    }

    private suspend fun getVisibleContent(companyId: String): Either<SharedModeContent, Throwable> {
        val contentResult = networkSource.getVisibleSharedModeContent()
        val result = when (contentResult) {
            is Either.First -> {
                // The group-id request runs only after the content request succeeds, and a failure
                // from either call is passed back as is.
                val groupIdsResult = networkSource.getAllSharedModeIds()
                when (groupIdsResult) {
                    is Either.First -> Either.first(contentResult.value to groupIdsResult.value)
                    is Either.Second -> Either.second(groupIdsResult.value)
                }
            }

            is Either.Second -> Either.second(contentResult.value)
        }

        // toEntity may throw, so the conversion is wrapped and any exception comes back as a
        // Failure.
        return try {
            when (result) {
                is Either.First -> {
                    val (sharedModeContent, allGroupsIds) = result.value

                    Success(sharedModeContent.toEntity(companyId, allGroupsIds))
                }

                is Either.Second -> Either.second(result.value)
            }
        } catch (e: Throwable) {
            Failure(e)
        }
    }

    override fun getCachedContent(companyId: String): Either<SharedModeContent, Throwable> {
        val activated = checkIfActivated()
        // Passes Duration.INFINITE as the freshness instead of a caller-supplied window.
        return when (activated) {
            is Either.First -> localSource.getContent(companyId, Duration.INFINITE)
            is Either.Second -> Either.second(activated.value)
        }
    }

    override fun getAllCachedContents(): Either<List<SharedModeContent>, Throwable> {
        val activated = checkIfActivated()
        return when (activated) {
            is Either.First -> localSource.getAllContents()
            is Either.Second -> Either.second(activated.value)
        }
    }

    /**
     * Throws and then catches, so an off flag or any exception from reading Settings becomes a
     * Failure.
     */
    private fun checkIfActivated(): Either<Unit, Throwable> = try {
        if (!isSharedModeActivated())
            throw IllegalStateException("Shared mode is not activated")
        Success(Unit)
    } catch (e: Throwable) {
        Failure(e)
    }

}
