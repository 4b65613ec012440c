/*
 * Shows a choice question as a vertical page of components: a section title with the question text
 * and a fixed subtitle, followed by the question component itself. The RecyclerView is built in
 * code around a lazily created PageAdapter. Once the view exists, a coroutine loads the element
 * from the repository and then sets both components at once, so the page stays empty until the
 * load ends.
 */
package com.m360.android.player.questionpages.choice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.player.R
import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.player.page.PageAdapter
import com.m360.android.player.page.PageComponent
import com.m360.android.util.argument
import com.m360.mobile.course.core.boundary.CourseElementRepository
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.page.components.uimodels.SectionTitleUiModel
import com.m360.mobile.util.getOrNull
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoinScope
import kotlin.time.Duration

/** A choice question shown as a page: its title as a section title, then the question's row. */
class ChoicePageFragment : Fragment() {

    private val args: CourseElementFragmentArgs by argument(ARGS)

    /**
     * The adapter is lazy and held by the fragment, so a recreated view reuses the same adapter.
     */
    private val pageAdapter by lazy { PageAdapter(this, args.isOffline) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = pageAdapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must implement CourseElementContract.Navigator, or this cast throws.
        val navigator = CourseElementNavigator(requireActivity() as CourseElementContract.Navigator)
        // The coroutine is tied to the view's lifecycle, so the load is cancelled if the view is
        // destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed load, or an element that is not a Question, gives null. That leaves an
            // empty title, while the question row is still shown.
            val question = getKoinScope().get<CourseElementRepository>()
                .getCourseElement(args.elementType, args.elementId, Duration.INFINITE).getOrNull() as? CourseElement.Question
            pageAdapter.components = listOf(
                PageComponent.SectionTitle(SectionTitleUiModel(question?.question.orEmpty(), getString(R.string.choice_page_subtitle))),
                PageComponent.Question(args.elementId, args.elementType, args.mode, navigator),
            )
        }
    }

    companion object {
        private const val ARGS = "args"

        fun newInstance(args: CourseElementFragmentArgs) = ChoicePageFragment().apply { arguments = bundleOf(ARGS to args) }
    }
}
