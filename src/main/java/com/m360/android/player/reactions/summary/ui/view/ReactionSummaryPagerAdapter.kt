/*
 * Feeds a ViewPager with one fragment per reaction, each listing the users who reacted. Taps on
 * users are sent to the parent fragment.
 */
package com.m360.android.player.reactions.summary.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.user.UserViewHolder
import com.m360.mobile.design.UserUiModel
import com.m360.mobile.reactions.ui.summary.ReactionSummaryUiModel.ReactedUsersList

/** One page per reaction, listing who gave it. */
class ReactionSummaryPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var reactions: List<ReactedUsersList> = emptyList()

    fun setContent(reactions: List<ReactedUsersList>) {
        this.reactions = reactions
        notifyDataSetChanged()
    }

    override fun getCount() = reactions.size

    /**
     * Users are handed over through a property, not through arguments, so they are set only when
     * the adapter creates the page.
     */
    override fun getItem(position: Int): Fragment = ReactedUsersFragment().also { it.users = reactions[position].users }

    /**
     * Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so new content
     * always reaches them.
     */
    override fun getItemPosition(item: Any) = POSITION_NONE
}

/** Its clicks go to the dialog holding the pager; recreated empty, it waits for the dialog's next content. */
class ReactedUsersFragment : Fragment() {
    /**
     * This list is read at bind time. Set it before the view is created, because changing it later
     * does not refresh the list.
     */
    var users: List<UserUiModel> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<UserViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    UserViewHolder(parent, requireParentFragment() as UserViewHolder.Listener)

                override fun onBindViewHolder(holder: UserViewHolder, position: Int) = holder.bind(users[position])

                override fun getItemCount() = users.size
            }
        }
}
