/*
 * Shows a feed list backed by FeedPresenter, started with the group id and the optional user id
 * read from the arguments. On view creation it binds a Koin-built adapter sharing the fragment's
 * flow controller. It also sets up the create-post bar, whose OK result refreshes the presenter,
 * along with swipe and placeholder refresh. It then collects the ui model to drive the list,
 * spinner, empty view and error placeholder. As FeedFlowControllerDelegate, it shows dialogs in
 * its child manager and passes comment-count updates to the presenter. Activity results are
 * forwarded to the flow controller.
 */
package com.m360.android.ui.feed.main.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.m360.android.R
import com.m360.android.design.list.PlaceholderView
import com.m360.android.feed.ui.FeedFlowController
import com.m360.android.feed.ui.navigation.FeedFlowControllerDelegate
import com.m360.android.feed.ui.view.adapter.FeedRecyclerAdapter
import com.m360.android.forum.ui.createpost.view.CreatePostActivity
import com.m360.android.forum.ui.createpost.view.CreatePostBar
import com.m360.android.util.presenterInViewModel
import com.m360.android.util.repeatWhenStarted
import com.m360.mobile.feed.ui.presenter.FeedPresenter
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.group.ui.WithGroup
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

/** The home's feed, of the group in its arguments ([WithGroup.arguments]) or of all groups; a user's posts with [ARG_USER_ID]. */
class MainFeedFragment : Fragment(), WithGroup, FeedFlowControllerDelegate {
    /**
     * Built on first use with this fragment as parameter. The same instance goes to the adapter
     * and receives onActivityResult.
     */
    private val flowController: FeedFlowController by lazy { get { parametersOf(this) } }
    /**
     * A missing argument gives a null id. With neither argument set, the feed covers all groups.
     */
    private val presenter: FeedPresenter by presenterInViewModel(
        createPresenter = { scope -> getKoin().get { parametersOf(scope) } },
        startPresenter = { start(getGroupId(), arguments?.getString(ARG_USER_ID)?.toId()) },
    )

    /**
     * Registered in a property initializer, so the launcher exists before the fragment is created,
     * as the Activity Result API requires. Only RESULT_OK triggers a refresh.
     */
    private val createPost = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) presenter.refresh()
    }

    override fun getGroupId(): Id<Group>? = arguments?.getString(WithGroup.ARG_GROUP_ID)?.toId()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! make a missing view id fail at once instead of later.
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.feedRefresh)!!
        val empty = view.findViewById<View>(R.id.feedEmpty)!!
        val placeholder = view.findViewById<PlaceholderView>(R.id.feedPlaceholder)!!
        // A new adapter is made on each view creation. A recreated view is refilled from the next
        // collected model.
        val adapter = get<FeedRecyclerAdapter> { parametersOf(flowController) }
        view.findViewById<RecyclerView>(R.id.feedList)!!.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        view.findViewById<CreatePostBar>(R.id.feedCreatePost)!!.apply {
            isTargetVisible = false
            setOnClickListener {
                // Read on every click. With a user id the post is created for that user, otherwise
                // for the main feed.
                val userId = arguments?.getString(ARG_USER_ID)
                val intent = if (userId != null) CreatePostActivity.createIntentForUser(requireContext(), userId)
                else CreatePostActivity.createIntentForMainFeed(requireContext())
                createPost.launch(intent)
            }
        }
        refresh.setOnRefreshListener { presenter.refresh() }
        placeholder.setOnActionButtonClickListener { presenter.refresh() }
        // Collected under the view's lifecycle, since the views captured above belong to this
        // view.
        viewLifecycleOwner.repeatWhenStarted {
            presenter.uiModel.collect { model ->
                refresh.isRefreshing = model.isLoading
                adapter.submitList(model.items)
                // The empty view shows only after loading ends, with no error and no items; for
                // example, isLoading false, error null and items empty makes it visible. An error
                // shows the placeholder instead.
                empty.isVisible = !model.isLoading && model.error == null && model.items.isEmpty()
                placeholder.isVisible = model.error != null
                // bind runs only when there is an error. The hidden placeholder keeps its last
                // content.
                model.error?.let(placeholder::bind)
            }
        }
    }

    /**
     * Dialogs go to childFragmentManager with no tag.
     */
    override fun showDialogFragment(dialog: DialogFragment) = dialog.show(childFragmentManager, null)

    override fun onFeedItemCommentCountUpdate(feedItemId: String, commentCount: Int) =
        presenter.onCommentCountUpdate(feedItemId, commentCount)

    @Deprecated("The flow controller's forum result comes back here")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of activities the flow controller started are handed to it. The create-post
        // result does not pass here, as it arrives through the createPost launcher.
        flowController.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Also the extra key that UserFeedActivity sets, because it passes its extras on as these
         * arguments.
         */
        const val ARG_USER_ID = "argUserId"
    }
}
