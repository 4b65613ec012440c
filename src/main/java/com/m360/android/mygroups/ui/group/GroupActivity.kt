/*
 * Shows one group with a header, a create-post bar, an error placeholder and a RecyclerView that
 * holds the welcome message above the feed. Two presenters run side by side for the same group id.
 * One handles the group and its navigation, and the other handles the feed items; both push their
 * models into the views and the adapter built in onCreate. The activity also acts as listener for
 * the header, the welcome message holder and the feed controller, and forwards each action to the
 * matching presenter.
 */
package com.m360.android.mygroups.ui.group

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.list.PlaceholderView
import com.m360.android.feed.ui.FeedFlowController
import com.m360.android.feed.ui.navigation.FeedFlowControllerDelegate
import com.m360.android.feed.ui.view.adapter.FeedRecyclerAdapter
import com.m360.android.forum.ui.createpost.view.CreatePostActivity
import com.m360.android.forum.ui.createpost.view.CreatePostBar
import com.m360.mobile.feed.ui.presenter.FeedPresenter
import com.m360.mobile.util.toId
import com.m360.android.mygroups.R
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.group.navigation.GroupNavigation
import com.m360.mobile.group.navigation.GroupNavigator
import com.m360.mobile.mygroups.ui.group.GroupPresenter
import com.m360.mobile.mygroups.ui.group.model.GroupUiModel
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/** A group: its header, its welcome message and its feed. */
class GroupActivity : AppCompatActivity(), FeedFlowControllerDelegate, GroupHeaderView.Listener, WelcomeMessageViewHolder.Listener {
    private val groupId: String by extra(EXTRA_GROUP_ID)
    private val groupNavigator: GroupNavigator by inject { parametersOf(this) }

    /**
     * The group presenter is started with the id from the intent and its ui model drives bind.
     * Each navigation event is cast to GroupNavigation, so an event of another type raises
     * ClassCastException.
     */
    private val presenter: GroupPresenter by presenterInViewModel(
        createPresenter = { scope -> get<GroupPresenter> { parametersOf(scope) } },
        startPresenter = { start(groupId) },
        bind = { uiModel.collect(::bind) },
        bindNavigation = { navigation.collect { groupNavigator.navigate(it as GroupNavigation) } },
    )

    /**
     * Feed items go straight into the feed adapter, so adapter must be assigned in onCreate before
     * this binding runs, or the lateinit read throws.
     */
    private val feedPresenter: FeedPresenter by presenterInViewModel(
        createPresenter = { scope -> get<FeedPresenter> { parametersOf(scope) } },
        startPresenter = { start(groupId.toId()) },
        bind = { uiModel.collect { adapter.feedAdapter.submitList(it.items) } },
    )

    /**
     * Being a field initializer meets the rule that result launchers are registered before the
     * activity is started. Only a returned RESULT_OK refreshes the feed, so a cancelled post
     * changes nothing.
     */
    private val createPost = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) feedPresenter.refresh()
    }

    private lateinit var adapter: GroupFeedAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group)
        findViewById<GroupHeaderView>(R.id.groupHeader)!!.listener = this
        findViewById<PlaceholderView>(R.id.groupError)!!.setOnActionButtonClickListener { presenter.retry() }
        findViewById<CreatePostBar>(R.id.groupCreatePost)!!.apply {
            isTargetVisible = false
            setOnClickListener { createPost.launch(CreatePostActivity.createIntentForGroup(this@GroupActivity, groupId)) }
        }
        // The feed controller receives this activity as its injection parameter, and
        // GroupFeedAdapter wraps the feed adapter built on that controller.
        adapter = GroupFeedAdapter(FeedRecyclerAdapter(get<FeedFlowController> { parametersOf(this) }), this)
        findViewById<RecyclerView>(R.id.groupFeed)!!.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
    }

    /**
     * Each view's visibility follows its own field, so a model with both a group and an error
     * shows the header, the bar and the placeholder together.
     */
    private fun bind(uiModel: GroupUiModel) {
        findViewById<GroupHeaderView>(R.id.groupHeader)!!.apply {
            isVisible = uiModel.group != null
            uiModel.group?.let(::setGroup)
        }
        findViewById<View>(R.id.groupCreatePost)!!.isVisible = uiModel.group != null
        findViewById<PlaceholderView>(R.id.groupError)!!.apply {
            isVisible = uiModel.error != null
            uiModel.error?.let(::bind)
        }
        // This is computed before the assignment below because it compares the old message with
        // the new one. Only a change from none to some scrolls: null followed by a message scrolls
        // once, while a message followed by null, or one message followed by another, does not.
        val welcomeCame = adapter.welcomeMessage == null && uiModel.welcomeMessage != null
        adapter.welcomeMessage = uiModel.welcomeMessage
        // Posts shown first keep their place: the message comes in above them, so the list goes up to it.
        if (welcomeCame) findViewById<RecyclerView>(R.id.groupFeed)!!.scrollToPosition(0)
    }

    override fun onGroupMembersClicked() {
        presenter.onGroupMembersClicked()
    }

    override fun onWelcomeMessageCloseClicked(viewHolder: WelcomeMessageViewHolder) = presenter.onWelcomeMessageClosed()

    override fun onDoNotDisplayWelcomeMessageAgainClicked(viewHolder: WelcomeMessageViewHolder) =
        presenter.onDoNotDisplayWelcomeMessageAgain()

    override fun requireContext(): Context = this

    override fun showDialogFragment(dialog: DialogFragment) = dialog.show(supportFragmentManager, null)

    override fun onFeedItemCommentCountUpdate(feedItemId: String, commentCount: Int) =
        feedPresenter.onCommentCountUpdate(feedItemId, commentCount)

    companion object {
        private const val EXTRA_GROUP_ID = "groupId"

        fun createIntent(context: Context, groupId: String): Intent =
            Intent(context, GroupActivity::class.java).putExtra(EXTRA_GROUP_ID, groupId)
    }
}
