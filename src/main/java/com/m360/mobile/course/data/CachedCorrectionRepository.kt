/*
 * Serves corrections from a network API and a local DAO, picking which to try first from the
 * requested freshness. Both branches send network calls through fetchCorrection, which writes
 * every successful result back into the DAO so later cached reads can find it. storeCorrection
 * writes straight to the DAO.
 */
package com.m360.mobile.course.data

import com.m360.mobile.course.core.boundary.CorrectionRepository
import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.data.api.CorrectionApi
import com.m360.mobile.course.data.database.CorrectionDao
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import kotlin.time.Duration

internal class CachedCorrectionRepository(
	private val networkSource: CorrectionApi,
	private val localSource: CorrectionDao,
) : CorrectionRepository {

	// A zero freshness goes to the network first and falls back to the cache;
	// any other freshness tries the cache first and falls back to the network.
	override suspend fun getCorrection(
		courseElementId: Id<CourseElement>,
		isPoll: Boolean,
		freshness: Duration,
	): Either<Correction, Throwable> =
		if (freshness == Duration.ZERO) {
			// On a network failure the DAO is asked with the same zero freshness, so what the
			// fallback returns depends on how the DAO treats a zero age.
			when (val fetched = fetchCorrection(courseElementId, isPoll)) {
				is Either.First -> Success(fetched.value)
				is Either.Second -> localSource.getCorrection(courseElementId, freshness)
			}
		} else {
			when (val cached = localSource.getCorrection(courseElementId, freshness)) {
				is Either.First -> Success(cached.value)
				is Either.Second -> fetchCorrection(courseElementId, isPoll)
			}
		}

	/**
	 * Only a successful fetch is stored; a failure is returned unchanged and leaves the cache
	 * untouched.
	 */
	private suspend fun fetchCorrection(
		courseElementId: Id<CourseElement>,
		isPoll: Boolean,
	): Either<Correction, Throwable> = networkSource.getCorrection(courseElementId, isPoll)
		.also { if (it is Either.First) localSource.storeCorrection(it.value) }

	override suspend fun storeCorrection(correction: Correction) {
		localSource.storeCorrection(correction)
	}
}
