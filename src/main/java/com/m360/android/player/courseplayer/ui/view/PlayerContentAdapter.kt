/*
 * Supplies ViewPager2 with one fragment per course player page, choosing the fragment type by the
 * page's variant. Assigning pages recomputes which correction positions should animate, may
 * regenerate the shared Rustici item id, and then refreshes the whole adapter. The ids from
 * getItemId decide which fragments FragmentStateAdapter keeps or recreates, so containsItem has to
 * accept every id that getItemId can return.
 */
package com.m360.android.player.courseplayer.ui.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.m360.android.player.correction.ui.view.CorrectionFragment
import com.m360.android.player.courseelements.ui.CourseElementFragmentFactory
import com.m360.android.player.courseelements.ui.end.view.CourseEndFragment
import com.m360.android.rustici.ui.view.CourseElementFragment
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModel.Content
import kotlin.properties.Delegates.observable

class PlayerContentAdapter(
    activity: FragmentActivity,
    private val fragmentFactory: CourseElementFragmentFactory,
    private val isOffline: Boolean,
) : FragmentStateAdapter(activity) {

    /**
     * Correction indices and the Rustici id must be updated before notifyDataSetChanged, because
     * the adapter calls getItemId and createFragment after that notification.
     */
    var pages: List<Content.Page> by observable(emptyList()) { _, previousPagesList, newPagesList ->
        correctionToAnimate = findCorrectionsToAnimate(previousPagesList, newPagesList)

        if (shouldResetRusticiItemId(previousPagesList, newPagesList)) {
            resetRusticiItemId()
        }

        notifyDataSetChanged()
    }

    /**
     * Compares pages pairwise by index up to the length of the shorter list. It returns true when
     * any index holds a Rustici page in both lists with a different attemptId.
     */
    private fun shouldResetRusticiItemId(previousPagesList: List<Content.Page>, newPagesList: List<Content.Page>): Boolean =
        newPagesList.zip(previousPagesList).any { (newItem, oldItem) ->
            newItem is Content.Page.RusticiElement &&
                oldItem is Content.Page.RusticiElement &&
                newItem.attemptId != oldItem.attemptId
        }

    private var rusticiItemId = 1_000_000

    private fun resetRusticiItemId() {
        // A new random id makes the adapter treat the Rustici page as a new item and create a
        // fresh fragment for the new attempt.
        rusticiItemId = (1_000_000..2_000_000).random()
    }

    /**
     * Positions of pages that turned from a course element into a correction on the last pages
     * update.
     */
    private var correctionToAnimate: List<Int> = emptyList()

    override fun getItemCount(): Int =
        pages.count()

    /**
     * Negative ids are minus the position minus one, so position 0 gives -1 and position 3 gives
     * -4, which keeps them apart from the non-negative positional ids of other pages. An End page
     * switches from a negative to a positional id once it is finished, which makes the adapter
     * replace its fragment.
     */
    override fun getItemId(position: Int): Long =
        when (val page = pages[position]) {
            is Content.Page.Correction -> -(position.toLong() + 1)
            is Content.Page.RusticiElement -> rusticiItemId.toLong() // Same id shared by every Rustici page
            is Content.Page.End ->
                if (!page.isFinished) {
                    -(position.toLong() + 1)
                } else {
                    position.toLong()
                }

            else -> position.toLong()
        }

    // Covers the Rustici id and the negative and positional ids produced by getItemId
    override fun containsItem(itemId: Long): Boolean =
        itemId == rusticiItemId.toLong() || itemId in -pages.size - 1..pages.lastIndex

    override fun createFragment(position: Int): Fragment =
        when (val page = pages[position]) {
            is Content.Page.CourseElement -> createCourseElementFragment(page)
            is Content.Page.Correction -> createCorrectionFragment(position, page)
            is Content.Page.RusticiElement -> createRusticiCourseElementFragment(page)
            is Content.Page.End -> createEndFragment(page)
        }

    private fun createCourseElementFragment(page: Content.Page.CourseElement): Fragment {
        val mode = CourseElementContract.Mode.Player(
            attemptId = page.attemptId,
            isActive = page.isActive,
            isSocialActionsEnabled = page.isSocialActionsEnabled,
        )

        return fragmentFactory.newInstance(
            courseElement = page.courseElement,
            courseId = page.courseId,
            mode = mode,
            isOffline = isOffline,
        )
    }

    private fun createCorrectionFragment(position: Int, page: Content.Page.Correction): CorrectionFragment {
        // Whether to animate is decided from the latest pages update at the moment the fragment is
        // created.
        val shouldAnimate = correctionToAnimate.contains(position)
        return CorrectionFragment.newInstance(
            page.courseId,
            page.courseElement,
            page.isSocialActionsEnabled,
            shouldAnimate,
            isOffline,
        )
    }

    private fun createRusticiCourseElementFragment(page: Content.Page.RusticiElement) =
        CourseElementFragment.newInstance(
            attemptId = page.attemptId,
            courseElementId = page.courseElement.id,
            courseId = page.courseId,
        )

    private fun createEndFragment(page: Content.Page.End) =
        CourseEndFragment.newInstance(
            courseId = page.courseId,
            isSocialActionsEnabled = page.isSocialActionsEnabled,
            pathSessionId = page.pathSessionId,
        )

    /**
     * Returns the indices below the shorter list's size where a CourseElement page became a
     * Correction page. For example, previous [CourseElement, CourseElement] and new [Correction,
     * CourseElement] yields [0].
     */
    private fun findCorrectionsToAnimate(previousPagesList: List<Content.Page>, newPagesList: List<Content.Page>): List<Int> =
        (0 until minOf(previousPagesList.size, newPagesList.size))
            .mapNotNull { correctionIndex ->
                val previousPage = previousPagesList[correctionIndex]
                val newPage = newPagesList[correctionIndex]

                correctionIndex.takeIf {
                    previousPage is Content.Page.CourseElement &&
                        newPage is Content.Page.Correction
                }
            }
}
