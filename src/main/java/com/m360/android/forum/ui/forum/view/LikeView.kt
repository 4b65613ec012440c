/*
 * A compound like button showing a thumb icon and a localized count. Setting liked recolors both
 * children, and setting likeCount shows or hides the count and reformats it. A listener makes taps
 * report like or unlike, change the count by one and flip liked. XML attributes can set the
 * starting state.
 */
package com.m360.android.forum.ui.forum.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.m360.android.design.resolveAttribute
import com.m360.android.forum.R
import com.m360.android.util.extensions.getCurrentLocale

import java.text.NumberFormat

class LikeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private val thumbImageView: ImageView
    private val likeCountTextView: TextView

    var liked: Boolean = false
        set(value) {
            field = value
            // The active color comes from the theme's colorControlActivated attribute, and the
            // inactive color from a fixed color resource.
            val colorRes = when {
                value -> context.resolveAttribute(R.attr.colorControlActivated).resourceId
                else -> R.color.silverChalice
            }
            val color = ContextCompat.getColor(context, colorRes)
            thumbImageView.imageTintList = ColorStateList.valueOf(color)
            likeCountTextView.setTextColor(color)
        }

    var likeCount: Int = 0
        set(value) {
            field = value
            // A count of zero or below hides the text.
            likeCountTextView.isVisible = value > 0
            // The count is formatted with the configuration locale, so 1234 may read "1,234" or
            // "1.234".
            likeCountTextView.text = NumberFormat.getInstance(context.resources.configuration.getCurrentLocale()).format(likeCount)
        }

    var listener: Listener? = null
        set(value) {
            field = value
            // A null listener removes the click handler, so taps no longer change the state.
            setOnClickListener(
                when (value) {
                    null -> null
                    else -> View.OnClickListener {
                        // The callback and the count change use the state from before the toggle.
                        // For example, a liked view with 5 reports onUnlike, shows 4 and then
                        // becomes unliked.
                        when {
                            liked -> {
                                value.onUnlike()
                                likeCount--
                            }

                            else -> {
                                value.onLike()
                                likeCount++
                            }
                        }
                        liked = !liked
                    }
                },
            )
        }

    /**
     * The child views are found before the attributes are read, because the liked and likeCount
     * setters touch them. The !! fails fast if the layout lacks thumb or like_count.
     */
    init {
        inflate(context, R.layout.view_like, this)
        thumbImageView = findViewById(R.id.thumb)!!
        likeCountTextView = findViewById(R.id.like_count)!!

        if (attrs != null) {
            val attributes = resources.obtainAttributes(attrs, R.styleable.LikeView)
            liked = attributes.getBoolean(R.styleable.LikeView_liked, false)
            likeCount = attributes.getInt(R.styleable.LikeView_likeCount, 0)
            // The typed array is recycled once both values are read.
            attributes.recycle()
        }
    }

    interface Listener {
        fun onLike()
        fun onUnlike()
    }
}
