/*
 * Shows challenge-creation groups with their selected and non-selectable states, and reports taps
 * as group ids. Assigning a list to groups refreshes every row with no diffing.
 */
package com.m360.android.challenge.ui.creation

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.challenge.R
import com.m360.android.design.group.GroupViewHolder
import com.m360.mobile.challenge.ui.creation.groups.model.ChallengeCreationGroupsUiModel
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import kotlin.properties.Delegates

internal class GroupAdapter(
    private val onGroupClick: ((Id<Group>) -> Unit)? = null,
) : RecyclerView.Adapter<GroupViewHolder>() {

    /**
     * Any assignment, even of an equal list, triggers the full refresh.
     */
    var groups by Delegates.observable(listOf<ChallengeCreationGroupsUiModel.Content.Group>()) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder =
        GroupViewHolder.Factory.create(parent, R.layout.view_group_medium).apply {
            itemView.setBackgroundResource(R.drawable.bg_challenge_creation_group)
        }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val group = groups[position]
        holder.bind(group.uiModel)
        holder.itemView.isSelected = group.isSelected
        // The row layout must contain disabledOverlay, or the non-null assertion throws; the
        // overlay shows when the group cannot be selected.
        holder.itemView.findViewById<View>(R.id.disabledOverlay)!!.isVisible = !group.isSelectable
        // The listener is set for non-selectable groups too, so the callback decides whether to
        // ignore them.
        holder.itemView.setOnClickListener {
            onGroupClick?.invoke(group.uiModel.groupId.toId())
        }
    }
}
