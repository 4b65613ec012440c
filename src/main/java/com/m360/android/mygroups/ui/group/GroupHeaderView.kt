/*
 * A custom header layout that inflates view_group_header into itself and then shows a group's
 * image, name, up to three member avatars and a member count, all taken from a UiGroup. A click on
 * the members container is passed to the optional listener.
 */
package com.m360.android.mygroups.ui.group

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.m360.android.mygroups.R
import com.m360.mobile.mygroups.ui.group.model.UiGroup
import com.m360.mobile.util.ui.setImage

internal class GroupHeaderView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) :
    ConstraintLayout(context, attrs, defStyleAttr) {
        var listener: Listener? = null

        init {
            // Inflation must come before the property initializers below, which look up child
            // views by id. Kotlin runs init blocks and property initializers in declaration order.
            View.inflate(context, R.layout.view_group_header, this)
        }

        private val groupImageView = findViewById<ImageView>(R.id.groupImage)!!
        private val groupNameView = findViewById<TextView>(R.id.groupName)!!
        private val userImageViews =
            listOf(
                findViewById<ImageView>(R.id.avatar1)!!,
                findViewById<ImageView>(R.id.avatar2)!!,
                findViewById<ImageView>(R.id.avatar3)!!,
            )
        private val usersCountView = findViewById<TextView>(R.id.usersCount)!!

        init {
            findViewById<View>(R.id.membersContainer)!!.setOnClickListener {
                // The listener is read at click time, so it can be set after construction. While
                // it is null, clicks do nothing.
                listener?.onGroupMembersClicked()
            }
        }

        fun setGroup(group: UiGroup) {
            groupImageView.setImage(group.groupImage)
            groupNameView.text = group.groupName
            // Each of the three avatar slots takes the image at its own index. Slots past the end
            // of someUserImages are hidden, so two images leave the third slot GONE.
            userImageViews.forEachIndexed { index, imageView ->
                val url = group.someUserImages.getOrNull(index)
                imageView.visibility = if (url != null) View.VISIBLE else View.GONE
                imageView.setImage(url)
            }
            usersCountView.text = group.userCountText
        }

        interface Listener {
            fun onGroupMembersClicked()
        }
    }
