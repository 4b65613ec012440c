/*
 * Draws each FeedItemUiModel as one post row and turns every tap on it into a FeedFlowController
 * call. submitList swaps in the whole list and redraws every row. PostViewHolder looks its views
 * up once, and bind reassigns texts, visibility and click listeners each time the holder is
 * reused.
 */
package com.m360.android.feed.ui.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.R
import com.m360.android.feed.ui.FeedFlowController
import com.m360.mobile.feed.ui.model.FeedItemUiModel
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.util.Id

/**
 * The feed's posts; every click goes to [flowController]. Its view types start at 1 (a wrapping
 * adapter such as GroupFeedAdapter keeps 0 for its own row).
 */
class FeedRecyclerAdapter(
    private val flowController: FeedFlowController,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<FeedItemUiModel> = emptyList()
        private set

    /**
     * There is no diffing: any new list, even an equal one, rebinds every visible row.
     */
    fun submitList(items: List<FeedItemUiModel>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Every row is a post, so one view type serves all positions.
     */
    override fun getItemViewType(position: Int) = POST_VIEW_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PostViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feed_item_post, parent, false))

    /**
     * The cast holds because onCreateViewHolder only ever creates PostViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as PostViewHolder).bind(items[position])

    private inner class PostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // !! makes a layout that lacks one of these ids fail when the holder is created rather
        // than later, at bind.
        private val headband: TextView = view.findViewById(R.id.feedItemHeadband)!!
        private val author: TextView = view.findViewById(R.id.feedItemAuthor)!!
        private val group: TextView = view.findViewById(R.id.feedItemGroup)!!
        private val target: TextView = view.findViewById(R.id.feedItemTarget)!!
        private val message: TextView = view.findViewById(R.id.feedItemMessage)!!
        private val comments: TextView = view.findViewById(R.id.feedItemComments)!!
        private val reactions: TextView = view.findViewById(R.id.feedItemReactions)!!

        // with(flowController) lets the click lambdas call the route methods unqualified.
        fun bind(item: FeedItemUiModel) = with(flowController) {
            val isElement = item.targetType.isCourseElementType()
            headband.isVisible = item.headband != null
            item.headband?.let { model ->
                headband.text = (model.userItems.joinToString(", ") + " " + model.texts.label)
                headband.setOnClickListener {
                    routeToUserList(model.texts.userListTitle, model.texts.userListSubtitle, model.userIds)
                }
            }
            author.text = item.authorName
            author.setOnClickListener { routeToUser(item.authorId) }
            group.isVisible = item.groupName != null
            group.text = item.groupName
            // A tap on a group name that has no id does nothing.
            group.setOnClickListener { item.groupId?.let { routeToGroup(it.raw) } }
            target.isVisible = item.targetName != null
            target.text = item.targetName
            target.setOnClickListener {
                // Course targets open the course. Course-element targets open the element only
                // when the item carries its course id. Any other target ignores the tap.
                when {
                    item.targetType == PostCollectionType.Courses -> routeToCourse(Id(item.targetId))
                    isElement && item.courseId != null ->
                        routeToCourseElement(Id(item.targetId), item.targetType.toCourseElementType(), item.courseId!!)
                }
            }
            message.text = item.message
            message.setOnClickListener { routeToForum(item.targetId, item.targetType, item.postId, false) }
            comments.text = itemView.context.getString(R.string.feed_comments, item.commentCount)
            comments.setOnClickListener { routeToForum(item.targetId, item.targetType, item.postId, true) }
            // Reactions show only for course-element targets. The listener is set either way, but
            // a hidden view takes no taps.
            reactions.isVisible = isElement
            reactions.setOnClickListener { routeToReactionsList(Id(item.targetId), item.targetType.toCourseElementType()) }
        }
    }

    private companion object {
        const val POST_VIEW_TYPE = 1
    }
}
