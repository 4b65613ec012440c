/*
 * Builds the training card shown for a path listed as a requirement, typed PATH so that a click on
 * it can be told apart from a course.
 */
package com.m360.mobile.path.ui

import com.m360.mobile.design.TrainingId
import com.m360.mobile.design.TrainingType
import com.m360.mobile.design.TrainingUiModel
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.ui.image.PathImageFactory
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

/** A path's card: its library illustration when it has one, and its author's name. */
class PathToTrainingUiModelMapper(private val pathImageFactory: PathImageFactory) {
    /**
     * With no library image the card has a null image, an author missing from users gives a null
     * author, and progress is always null.
     */
    fun map(path: Path, users: Map<Id<User>, User>) = TrainingUiModel(
        trainingId = TrainingId(path.id.raw, TrainingType.PATH),
        title = path.name,
        image = path.libraryImage?.let(pathImageFactory::getLibraryImage),
        author = users[path.authorId]?.name,
        progress = null,
    )
}
