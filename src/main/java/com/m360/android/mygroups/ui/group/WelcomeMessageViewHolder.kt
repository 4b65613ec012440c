/*
 * Holds the welcome-message row that GroupFeedAdapter shows. create inflates the layout, the
 * constructor connects the close and do-not-display buttons to the listener, and bind renders the
 * rich text with Compose inside M360Theme.
 */
package com.m360.android.mygroups.ui.group

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.mygroups.R
import com.m360.android.richtext.RichTextView
import com.m360.mobile.richtext.RichTextElement

class WelcomeMessageViewHolder(itemView: View, private val listener: Listener?) :
    RecyclerView.ViewHolder(itemView) {
    private val closeView: View = itemView.findViewById(R.id.close)!!
    private val richTextView: ComposeView =
        itemView.findViewById(R.id.richTextView)!!
    private val doNotDisplayView: View = itemView.findViewById(R.id.do_not_display)!!

    init {
        closeView.setOnClickListener {
            // The holder passes itself, so the listener knows which row was clicked. With a null
            // listener, clicks are ignored.
            listener?.onWelcomeMessageCloseClicked(this)
        }
        doNotDisplayView.setOnClickListener {
            listener?.onDoNotDisplayWelcomeMessageAgainClicked(this)
        }
    }

    fun bind(welcomeMessage: List<RichTextElement>) {
        // setContent replaces any earlier composition, so rebinding a recycled holder shows only
        // the new message.
        richTextView.setContent {
            M360Theme {
                RichTextView(welcomeMessage)
            }
        }
    }

    interface Listener {
        fun onWelcomeMessageCloseClicked(viewHolder: WelcomeMessageViewHolder)

        fun onDoNotDisplayWelcomeMessageAgainClicked(viewHolder: WelcomeMessageViewHolder)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            listener: Listener?,
        ): WelcomeMessageViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_group_welcome_message,
                    parent,
                    false,
                )
            return WelcomeMessageViewHolder(view, listener)
        }
    }
}
