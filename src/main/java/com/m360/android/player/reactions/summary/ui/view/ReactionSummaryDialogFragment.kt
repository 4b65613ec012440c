/*
 * Shows, in a dialog sized to a share of the screen, the users who reacted to one course element,
 * with one tab per reaction. The element id and type come in as fragment arguments written by
 * newInstance. The presenter is started with them, and its UI model stream drives setUiModel,
 * which switches between loading, error, empty and tabbed content. Its navigation stream goes to
 * the user navigator, while user taps and the retry button call back into the presenter. The
 * rendering methods read lateinit views that onViewCreated assigns.
 */
package com.m360.android.player.reactions.summary.ui.view

import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.m360.android.design.list.PlaceholderView
import com.m360.android.design.reactions.ReactionsTabCustomView
import com.m360.android.design.user.UserViewHolder
import com.m360.android.player.R
import com.m360.android.util.argument
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.UserUiModel
import com.m360.mobile.reactions.ui.CustomReactionImage
import com.m360.mobile.reactions.ui.summary.ReactionSummaryUiModel
import com.m360.mobile.reactions.ui.summary.ReactionSummaryUiModel.Failure
import com.m360.mobile.reactions.ui.summary.ReactionSummaryUiModel.ReactedUsersList
import com.m360.mobile.reactions.ui.summary.ReactionSummaryUiModel.Success
import com.m360.mobile.reactions.ui.summary.presenter.ReactionSummaryPresenter
import com.m360.mobile.user.navigation.UserNavigator
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId

import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ReactionSummaryDialogFragment : DialogFragment(), UserViewHolder.Listener {
    /**
     * Stored as a raw String in the arguments and turned into a typed Id only when the presenter
     * is started.
     */
    private val elementId by argument<String>(EXTRA_ELEMENT_ID)
    /**
     * Besides starting the presenter, this picks the empty-state text, and EXTERNAL_CONTENT makes
     * that lookup throw.
     */
    private val elementType by argument<CourseElement.Type>(EXTRA_ELEMENT_TYPE)

    /**
     * The four lambdas build the presenter from the Koin scope, start it for this element, and
     * route its uiModel and navigation flows to setUiModel and the user navigator.
     */
    private val presenter by presenterInViewModel<ReactionSummaryPresenter>(
            { scope -> getKoinScope().get<ReactionSummaryPresenter> { parametersOf(scope) } },
            { start(elementId.toId<CourseElement>(), elementType) },
            { uiModel.collect(::setUiModel) },
            { navigation.collect(userNavigator::navigate) }
    )

    /**
     * Resolved lazily with the host activity as parameter, so requireActivity runs on first use
     * and throws if the fragment is detached by then.
     */
    private val userNavigator by inject<UserNavigator> { parametersOf(requireActivity()) }

    private lateinit var title: TextView
    private lateinit var loadingView: ProgressBar
    private lateinit var placeholderView: PlaceholderView
    private lateinit var reactionsTab: TabLayout
    private lateinit var viewPager: ViewPager

    private lateinit var pagerAdapter: ReactionSummaryPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(
                    R.layout.fragment_reaction_summary,
                    container,
                    false
            )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDialog()
        initAppBarLayout(view)
        initTabs(view)
        initPlaceholderView(view)
    }

    private fun initDialog() {
        dialog?.apply {
            window?.apply {
                // Clearing the window background and decor padding lets the inflated layout supply
                // the dialog's visible surface edge to edge.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                decorView.setPadding(0, 0, 0, 0)
                val size = Point()
                windowManager.defaultDisplay.getSize(size)
                // Window size is a fixed fraction of the display, e.g. a 1080x2000 display gives
                // 972x1400 (0.9 and 0.7 truncated to Int).
                setLayout((size.x * WIDTH_RATIO).toInt(), (size.y * HEIGHT_RATIO).toInt())
            }
        }
    }

    private fun initAppBarLayout(view: View) {
        title = view.findViewById(R.id.title)!!
        view.findViewById<ImageView>(R.id.close)!!.setOnClickListener { dismiss() }
    }

    private fun initPlaceholderView(view: View) {
        placeholderView = view.findViewById(R.id.placeholder)!!
        with(placeholderView) {
            // The no-connection model is bound once here, and showError only toggles visibility;
            // its retry action asks the presenter to refresh.
            bind(
                    ErrorUiModel(
                            R.drawable.ic_placeholder_no_connection,
                            getString(R.string.placeholder_no_connection_title),
                            getString(R.string.placeholder_no_connection_description),
                            getString(R.string.try_again)
                    ) {
                        onRefresh()
                    }
            )
        }
        loadingView = view.findViewById(R.id.progressBar)!!
    }

    private fun onRefresh() {
        presenter.refresh()
    }

    private fun initTabs(view: View) {
        viewPager = view.findViewById(R.id.viewPager)!!
        viewPager.isFocusable = false
        // childFragmentManager keeps the page fragments nested inside this dialog rather than in
        // the activity.
        pagerAdapter = ReactionSummaryPagerAdapter(childFragmentManager)
        viewPager.adapter = pagerAdapter
        reactionsTab = view.findViewById(R.id.reactionsTab)!!
        // Links tab selection and page swiping; setTabsContent later clears the tabs this creates
        // and adds custom ones in the same order as the pages.
        reactionsTab.setupWithViewPager(viewPager)
    }

    override fun onUserClick(user: UserUiModel) {
        presenter.onUserSelected(user)
    }

    private fun displaySummaryTitle(title: String) {
        this.title.text = title
    }

    /**
     * The when covers all four UI model states, each of which first hides the other content views.
     */
    private fun setUiModel(content: ReactionSummaryUiModel) {
        when (content) {
            is Success -> setContent(content)
            is Failure -> showError()
            is ReactionSummaryUiModel.Loading -> showLoading()
            is ReactionSummaryUiModel.Empty -> showEmpty()
        }
    }

    private fun setContent(content: Success) {
        displaySummaryTitle(content.title)
        hideContentViews()
        viewPager.visibility = View.VISIBLE
        setTabsContent(content.reactions)
    }

    /**
     * The adapter gets the list before the tabs are rebuilt, so tab i and page i describe the same
     * reaction; every new model clears all old tabs first.
     */
    private fun setTabsContent(reactions: List<ReactedUsersList>) {
        pagerAdapter.setContent(reactions)
        reactionsTab.visibility = View.VISIBLE
        reactionsTab.removeAllTabs()
        reactions.forEach { reaction ->
            addReactionTab(
                    reaction.reactionHeader.emojiResId,
                    reaction.reactionHeader.customReactionImage,
                    reaction.reactionHeader.count.toString(),
                    reactionsTab
            )
        }
    }

    /**
     * The tab is added first and its custom view set afterwards; count arrives already formatted,
     * e.g. 3 reactions gives "3".
     */
    private fun addReactionTab(
            drawableId: Int,
            customImage: CustomReactionImage?,
            count: String,
            reactionsTab: TabLayout
    ) {
        val tab: TabLayout.Tab = reactionsTab.newTab().also {
            reactionsTab.addTab(it)
        }
        ReactionsTabCustomView(requireContext()).apply {
            setContent(count)
            // A custom reaction image is drawn when present, and when customImage is null the
            // built-in emoji resource is used instead.
            customImage?.showInto(icon) ?: icon.setImageResource(drawableId)
            tab.customView = this
        }
    }

    private fun showError() {
        hideContentViews()
        placeholderView.visibility = View.VISIBLE
    }

    private fun showLoading() {
        hideContentViews()
        loadingView.visibility = View.VISIBLE
    }

    private fun showEmpty() {
        hideContentViews()
        // Rebinds the shared placeholder with a no-content model that has no retry action, whose
        // text depends on the element type.
        placeholderView.bind(
                ErrorUiModel(
                        R.drawable.ic_placeholder_no_content,
                        getString(R.string.reactions_empty_title),
                        getString(getEmptyDescription())
                )
        )
        placeholderView.visibility = View.VISIBLE
    }

    /**
     * Exhaustive over CourseElement.Type, so a new type must be added here; QUESTION and POLL
     * share one text.
     */
    private fun getEmptyDescription() = when (elementType) {
        CourseElement.Type.SHEET -> R.string.reactions_empty_description_sheet
        CourseElement.Type.MEDIA -> R.string.reactions_empty_description_media
        CourseElement.Type.QUESTION, CourseElement.Type.POLL -> R.string.reactions_empty_description_question
        CourseElement.Type.EXTERNAL_CONTENT -> {
            // There will be no reaction on external content
            throw IllegalArgumentException("No reactions on external content")
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each view's layout space, so switching states does not
     * resize the dialog.
     */
    private fun hideContentViews() {
        placeholderView.visibility = View.INVISIBLE
        loadingView.visibility = View.INVISIBLE
        viewPager.visibility = View.INVISIBLE
    }

    companion object {
        private const val EXTRA_ELEMENT_ID = "extra_element_id"
        private const val EXTRA_ELEMENT_TYPE = "extra_element_type"

        /**
         * Fractions of the display width and height used by initDialog.
         */
        private const val WIDTH_RATIO = 0.9
        private const val HEIGHT_RATIO = 0.7


        @JvmStatic
        fun newInstance(courseElementType: CourseElement.Type, elementId: Id<CourseElement>) = ReactionSummaryDialogFragment().apply {
            arguments = bundleOf(
                    EXTRA_ELEMENT_ID to elementId.raw,
                    EXTRA_ELEMENT_TYPE to courseElementType
            )
        }
    }
}
