/*
 * Turns a successful detailed-path load into the header Content and into the list of step rows.
 * Both read the same response: the path, its tracking (null when the learner has no session), the
 * requirement data, and the courses, sub-paths and attendance sheets keyed by step. Titles and
 * authors are resolved against user maps, and visible strings come from Strings keys.
 */
package com.m360.mobile.path.ui.description.presenter

import com.m360.mobile.certificate.ui.image.CertificateImageFactory
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.course.ui.mapper.CourseToTrainingUiModelMapper
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathTracking
import com.m360.mobile.path.core.interactor.LoadDetailedPathInteractor
import com.m360.mobile.path.ui.PathToTrainingUiModelMapper
import com.m360.mobile.path.ui.image.PathImageFactory
import com.m360.mobile.training.ui.mapper.DurationUiMapper
import com.m360.mobile.user.ui.image.UserImageFactory
import com.m360.mobile.util.toId
import com.m360.mobile.util.ui.Strings

@Suppress("UnusedPrivateProperty", "LongParameterList")
class PathDescriptionUiModelMapper(
    private val pathImageFactory: PathImageFactory,
    private val courseToTrainingUiModelMapper: CourseToTrainingUiModelMapper,
    private val userImageFactory: UserImageFactory,
    private val durationUiMapper: DurationUiMapper,
    private val certificateImageFactory: CertificateImageFactory,
    private val configRepository: ConfigRepository,
    private val requirementCourseMapper: CourseToTrainingUiModelMapper,
    private val pathToTrainingUiModelMapper: PathToTrainingUiModelMapper,
) {
    fun map(response: LoadDetailedPathInteractor.Response.Success): PathDescriptionUiModel.Content {
        val path = response.detailedPath.path
        val requirements = response.requirementData
        val users = requirements.requirementUsers + response.detailedPath.users
        // Authors are looked up in both user maps; for an id present in both, Map plus keeps the
        // entry from detailedPath.users. A library image wins over the image derived from the path
        // and company ids, and requirement courses are listed before requirement paths.
        return PathDescriptionUiModel.Content(
            title = path.name,
            image = path.libraryImage?.let(pathImageFactory::getLibraryImage) ?: pathImageFactory.getImage(path.id, response.detailedPath.companyId),
            author = users[path.authorId]?.name,
            authorImage = userImageFactory.getPortrait(path.authorId),
            progress = response.tracking?.let { Strings.format("path_progress", it.progress) },
            requirements = requirements.requirementCourses.values.map { requirementCourseMapper.map(it, users) } +
                requirements.requirementPaths.values.map { pathToTrainingUiModelMapper.map(it, users) },
            canChooseSession = response.tracking == null,
            canDownload = response.downloadableCourseIds.isNotEmpty(),
        )
    }

    fun mapSteps(response: LoadDetailedPathInteractor.Response.Success): List<PathStepUiModel> {
        val detailedPath = response.detailedPath
        // With no tracking the map is empty, so every step has a null tracking and no status.
        val trackings = response.tracking?.stepTrackings.orEmpty().associateBy { it.step.id }
        return detailedPath.path.steps.map { step ->
            val tracking = trackings[step.id]
            val course = detailedPath.courses[step.id]
            // The title falls back from the course's title to the sub-path's name (matched on its
            // raw id), then the step's own name, then an empty string. A step with no course
            // duration gets a subtitle keyed by its type, e.g. a Classroom step reads
            // path_step_classroom.
            PathStepUiModel(
                id = step.id,
                title = course?.let { courseToTrainingUiModelMapper.map(it, detailedPath.users).title }
                    ?: detailedPath.subPaths.entries.find { it.key.raw == step.id }?.value?.name ?: step.name.orEmpty(),
                subtitle = course?.duration?.let(durationUiMapper::map) ?: Strings.get("path_step_${step.type.name.lowercase()}"),
                status = tracking?.let {
                    // A result beats progress: a failed step at 80 still shows as failed, while a
                    // step at 40 with no result shows path_progress with 40. Zero progress with no
                    // result shows nothing.
                    when {
                        it.result == PathTracking.StepTracking.Result.Successful -> Strings.get("path_step_succeeded")
                        it.result == PathTracking.StepTracking.Result.Failed -> Strings.get("path_step_failed")
                        it.progress > 0 -> Strings.format("path_progress", it.progress)
                        else -> null
                    }
                },
                isLocked = tracking?.accessibility == PathTracking.Accessibility.Linearity ||
                    (step.type != Path.Step.Type.Path && response.tracking == null),
                attendanceSheets = detailedPath.attendanceSheets[step.id.toId()].orEmpty().map { it.name },
            )
        }
    }
}
