/*
 * Picks the fragment class that shows a given course element, based on the element's concrete
 * subtype. Every fragment gets the same CourseElementFragmentArgs, built from the element's id and
 * type, the course id, the mode and the offline flag. Only multiple-choice questions also depend
 * on a player config flag read from the repository.
 */
package com.m360.android.player.courseelements.ui

import androidx.fragment.app.Fragment
import com.m360.android.player.courseelements.ui.area.question.view.AreaQuestionFragment
import com.m360.android.player.courseelements.ui.fillthegaps.question.view.FillTheGapsQuestionFragment
import com.m360.android.player.courseelements.ui.linker.question.view.SelectLinkerQuestionFragment
import com.m360.android.player.courseelements.ui.media.view.MediaFragment
import com.m360.android.player.courseelements.ui.multiplechoices.question.view.MultipleChoicesQuestionFragment
import com.m360.android.player.courseelements.ui.open.question.view.OpenQuestionFragment
import com.m360.android.player.courseelements.ui.order.question.view.OrderQuestionFragment
import com.m360.android.player.courseelements.ui.screencast.question.view.ScreencastQuestionFragment
import com.m360.android.player.courseelements.ui.sheet.view.SheetFragment
import com.m360.android.player.courseelements.ui.truefalse.question.view.TrueFalseQuestionFragment
import com.m360.android.player.courseelements.ui.videopitch.question.view.VideoPitchQuestionFragment
import com.m360.android.player.questionpages.choice.ChoicePageFragment
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.config.PlayerConfig
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.util.Id

/**
 * Holds only the config repository, which is used for the multiple-choice switch.
 */
class CourseElementFragmentFactory(
    private val configRepository: ConfigRepository,
) {

    /**
     * The when below has no else branch, so the compiler accepts it only while the listed subtypes
     * cover every CourseElement. Adding a new element type stops compilation here until it is
     * mapped to a fragment.
     */
    fun newInstance(courseElement: CourseElement, courseId: Id<Course>, mode: CourseElementContract.Mode, isOffline: Boolean): Fragment {
        // Only the element's id and type go into the args, not the element itself, so each
        // fragment gets identifiers rather than the object passed here.
        val courseElementFragmentArgs = CourseElementFragmentArgs(courseElement.id, courseElement.type, courseId, mode, isOffline)
        return when (courseElement) {
            is CourseElement.Sheet -> SheetFragment.newInstance(courseElementFragmentArgs)
            is CourseElement.Media -> MediaFragment.newInstance(courseElementFragmentArgs)
            is CourseElement.Question.TrueFalse -> TrueFalseQuestionFragment.newInstance(courseElementFragmentArgs)
            is CourseElement.Question.FillTheGaps -> FillTheGapsQuestionFragment.newInstance(courseElementFragmentArgs)
            is CourseElement.Question.MultipleChoices -> {
                // The flag is checked each time a multiple-choice fragment is created, not once
                // per factory. When it is true, ChoicePageFragment is used in place of
                // MultipleChoicesQuestionFragment.
                if (configRepository.getConfigValue(PlayerConfig.isPageChoiceQuestionEnabled)) {
                    ChoicePageFragment.newInstance(courseElementFragmentArgs)
                } else {
                    MultipleChoicesQuestionFragment.newInstance(courseElementFragmentArgs)
                }
            }
            is CourseElement.Question.Order -> OrderQuestionFragment.newInstance(courseElementFragmentArgs)
            is CourseElement.Question.Area -> AreaQuestionFragment.newInstance(courseElementFragmentArgs)
            is CourseElement.Question.Screencast -> ScreencastQuestionFragment.newInstance(courseElementFragmentArgs)
            is CourseElement.Question.Linker -> SelectLinkerQuestionFragment.newInstance(courseElementFragmentArgs)
            is CourseElement.Question.VideoPitch -> VideoPitchQuestionFragment.newInstance(courseElementFragmentArgs)
            is CourseElement.Question.Open -> OpenQuestionFragment.newInstance(courseElementFragmentArgs)
        }
    }
}
