package com.m360.mobile.course.data

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElementSummary
import com.m360.mobile.course.core.entity.CourseStats
import com.m360.mobile.course.core.entity.CourseTitle
import com.m360.mobile.course.core.entity.ImportJob
import com.m360.mobile.course.data.api.ApiCourse
import com.m360.mobile.course.data.api.ApiCourseExternalContent
import com.m360.mobile.course.data.api.ApiCourseName
import com.m360.mobile.course.data.api.ApiCourseStats
import com.m360.mobile.course.data.api.ApiImportJob
import com.m360.mobile.course.data.api.toCourseElementType
import com.m360.mobile.training.core.entity.TrainingDuration
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.fromIso8601String
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.reportFailure
import com.m360.mobile.util.toId

private const val GET_COURSE_BATCH_SIZE = 10

internal fun ApiCourse.toModel(currentContentLanguage: String) =
	Course(
		Id(_id),
		company._id.toId(),
		author?.toId(),
		name,
		description ?: "",
		mainMedia,
		elements.mapNotNull(ApiCourse.ElementSummary::toModel),
		externalContent?.toModel(),
		scorm != null,
		if (scorm != null || type == ApiCourse.Type.standardLearningContent) mobileFriendly ?: false else true,
		courseDuration?.let { TrainingDuration(it, TrainingDuration.Unit.MINUTE) },
		(skills ?: emptyList()).map(ApiCourse.Skill::toModel),
		offlinedAt?.let { Timestamp.fromIso8601String(it) },
		!socialDiscussionDisabled,
		getCurrentLanguage(currentContentLanguage),
		defaultLang ?: currentContentLanguage,
		listOfNotNull(sourceLang) + (translationsLangs ?: emptyList()).filter { it.published }.map { it.lang },
		Timestamp.now(),
		type?.mapToType(),
	)

fun ApiCourseExternalContent.toModel() =
	Course.ExternalContent(externalPlatform, mobileLaunchUrl ?: launchUrl)

/**
 * A summary whose collection can't be mapped is reported and dropped instead of failing the whole
 * course, so elements may come back shorter than the API list.
 */
private fun ApiCourse.ElementSummary.toModel(): CourseElementSummary? {
	val outcome: Either<CourseElementSummary, Throwable> = try {
		Success(
			CourseElementSummary(
				_id.toId(),
				collection.toCourseElementType(),
				name,
			)
		)
	} catch (e: Throwable) {
		Failure(e)
	}
	return outcome.reportFailure().getOrNull()
}

private fun ApiCourseStats.toModel() =
	CourseStats(success, views, medianTime)

private fun ApiCourse.Skill.toModel() =
	Course.Skill(_id)

/**
 * The selected language is kept only if it is the default, the source or a published translation;
 * otherwise this falls back to the default language, or an empty string when there is none.
 */
private fun ApiCourse.getCurrentLanguage(selected: String) =
	if (defaultLang == selected || sourceLang == selected
		|| (translationsLangs ?: emptyList()).any { it.published && it.lang == selected }
	) {
		selected
	} else {
		defaultLang ?: ""
	}

private fun ApiCourseName.toModel() =
	CourseTitle(Id(_id), name)

private fun ApiCourse.Type.mapToType() =
	when (this) {
		ApiCourse.Type.external -> Course.Type.External
		ApiCourse.Type.internal -> Course.Type.Internal
		ApiCourse.Type.scorm -> Course.Type.Scorm
		ApiCourse.Type.standardLearningContent -> Course.Type.StandardLearningContent
	}

internal fun ApiImportJob.mapToImportJob() =
	ImportJob(status?.mapToStatus())

private fun ApiImportJob.Status.mapToStatus() =
	when (this) {
		// Status is nullable here, so a null receiver maps to a null status.
		null -> null
		ApiImportJob.Status.COMPLETE -> ImportJob.Status.Complete
		ApiImportJob.Status.ERROR -> ImportJob.Status.Error
		ApiImportJob.Status.RUNNING -> ImportJob.Status.Running
		ApiImportJob.Status.TIMEOUT -> ImportJob.Status.Timeout
	}
