/*
 * Inflates and binds a user row, and reports row clicks to a Listener. The holder inflates its own
 * layout from the parent passed to its constructor.
 */
package com.m360.android.design.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.R
import com.m360.mobile.design.UserUiModel
import com.m360.mobile.util.ui.setImage

/** A user row: portrait, name and job; a click goes to the [Listener]. */
class UserViewHolder(parent: ViewGroup, private val listener: Listener) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.design_user_item, parent, false)) {

    /**
     * Receives the user of the row that was tapped.
     */
    interface Listener {
        fun onUserClick(user: UserUiModel)
    }

    /**
     * Looks the views up on every bind rather than caching them, and fails on a missing id.
     */
    fun bind(user: UserUiModel) {
        itemView.findViewById<ImageView>(R.id.userImage)!!.setImage(user.image)
        itemView.findViewById<TextView>(R.id.userName)!!.text = user.name
        itemView.findViewById<TextView>(R.id.userJob)!!.apply {
            text = user.job
            // Hidden for both a null and an empty job.
            isVisible = !user.job.isNullOrEmpty()
        }
        // The listener captures this bind's user, so a recycled row reports the user it shows now.
        itemView.setOnClickListener { listener.onUserClick(user) }
    }
}
