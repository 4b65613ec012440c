/*
 * Turns dashboard user ids and training image descriptors into Content.Image models for list
 * items. User portraits become avatars from the user image factory. Training images branch on the
 * TrainingImage kind: they pull media from the path or course factories, or fall back to drawable
 * icons or a date label. The mapper keeps no state beyond its three injected factories.
 */
package com.m360.mobile.managerdashboard.ui.mapper

import com.m360.mobile.course.ui.image.CourseImageFactory
import com.m360.mobile.design.Colors
import com.m360.mobile.managerdashboard.core.entity.Training.TrainingImage
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel.Content
import com.m360.mobile.path.ui.image.PathImageFactory
import com.m360.mobile.user.ui.image.UserImageFactory
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.formatShortDayMonth

internal class DashboardImageMapper(
    private val userImageFactory: UserImageFactory,
    private val pathImageFactory: PathImageFactory,
    private val courseImageFactory: CourseImageFactory,
) {

    /**
     * Converts the raw string to an Id before the portrait lookup, then wraps the portrait's media
     * content in an Avatar.
     */
    fun mapUserImage(userId: String): Content.Image {
        return Content.Image.Avatar(
            userImageFactory.getPortrait(Id(userId)).mediaContent,
        )
    }

    /**
     * The when covers every TrainingImage case shown. PathLibrary looks up its own image.id, while
     * Path and Course look up the id argument instead.
     */
    fun mapTrainingImage(id: String, image: TrainingImage): Content.Image {
        return when (image) {
            is TrainingImage.PathLibrary -> {
                Content.Image.Illustration(
                    pathImageFactory.getLibraryImage(image.id).mediaContent,
                    12,
                    Colors.pathBackground,
                )
            }
            is TrainingImage.Classroom -> {
                if (image.date != null) {
                    // If the formatter returns null, orEmpty turns it into empty text; otherwise
                    // the date label is uppercased.
                    Content.Image.Text(text = image.date.formatShortDayMonth().orEmpty().uppercase())
                } else {
                    Content.Image.Icon(Drawables.getRes("ic_calendar_slot"))
                }
            }
            TrainingImage.Path -> {
                Content.Image.Illustration(
                    mediaContent = pathImageFactory.getImage(Id(id), Id("")).mediaContent,
                )
            }
            TrainingImage.Course -> {
                Content.Image.Illustration(
                    mediaContent = courseImageFactory.getImage(Id(id), Id("")).mediaContent,
                )
            }
            TrainingImage.Assessment -> {
                Content.Image.Icon(
                    Drawables.getRes("ic_checkmate_circle_dash"),
                )
            }
        }
    }
}
