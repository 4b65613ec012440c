/*
 * Turns a successful training load into a data item for the work list. The training goes to the
 * course or the path mapper according to its runtime type, along with an author map built from the
 * response's single optional author. The mapped progress from the response then replaces the
 * progress on the result. Any other training type makes the call throw.
 */
package com.m360.mobile.mytrainings.ui

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.ui.mapper.CourseToTrainingUiModelMapper
import com.m360.mobile.design.TrainingUiModel
import com.m360.mobile.mytrainings.core.interactor.LoadTrainingInteractor
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.ui.PathToTrainingUiModelMapper
import com.m360.mobile.training.core.entity.Progress
import com.m360.mobile.training.ui.mapper.ProgressUiMapper
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

class MyWorkItemUiModelMapper(
    private val courseToTrainingUiModelMapper: CourseToTrainingUiModelMapper,
    private val pathToTrainingUiModelMapper: PathToTrainingUiModelMapper,
    private val progressUiMapper: ProgressUiMapper,
) {
    /**
     * When the training is neither a Course nor a Path, error() throws IllegalStateException, so
     * the caller gets an exception instead of an item.
     */
    fun mapTraining(response: LoadTrainingInteractor.Response.Success): MyWorkItemUiModel.Data {
        val trainingUiModel = when (val training = response.training) {
            is Course -> mapCourse(training, response)

            is Path -> mapPath(training, response)

            else -> error("This kind of training is not supported : ${response.training}")
        }
        return MyWorkItemUiModel.Data(trainingUiModel)
    }

    private fun mapCourse(
        course: Course,
        response: LoadTrainingInteractor.Response.Success,
    ): TrainingUiModel =
        courseToTrainingUiModelMapper.map(course, getAuthors(response))
            .withProgress(response.progress)

    private fun mapPath(
        path: Path,
        response: LoadTrainingInteractor.Response.Success,
    ): TrainingUiModel =
        pathToTrainingUiModelMapper.map(path, getAuthors(response))
            .withProgress(response.progress)

    /**
     * Runs after the type-specific mapper, so the response's progress replaces whatever progress
     * that mapper put on the model.
     */
    private fun TrainingUiModel.withProgress(progress: Progress): TrainingUiModel =
        copy(progress = progressUiMapper.map(progress))

    /**
     * With no author the result is an empty map; with one, it has a single entry keyed by that
     * author's id.
     */
    private fun getAuthors(authors: LoadTrainingInteractor.Response.Success): Map<Id<User>, User> = authors
        .author
        ?.let { mapOf(it.id to it) }
        .orEmpty()
}
