/*
 * Shows a user's profile header by binding a UiModel to banner, portrait, name, title, social link
 * and biography views inflated from its own layout. Optional fields hide their views when null,
 * and taps on the Twitter or LinkedIn views call the listener with the matching url.
 */
package com.m360.android.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.m360.android.design.R
import com.m360.mobile.profile.ui.UserHeaderUiModel
import com.m360.mobile.util.ui.setImage

class UserHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onTwitterClick(twitterUrl: String)

        fun onLinkedInClick(linkedInUrl: String)
    }

    var listener: Listener? = null

    /**
     * Runs before the property initializers below because it is declared first, so findViewById
     * can find the inflated children.
     */
    init {
        inflate(context, R.layout.view_user_header, this)
    }

    /**
     * Each lookup throws during construction if the layout lacks that id.
     */
    private val bannerImageView: ImageView = findViewById(R.id.banner)!!
    private val portraitImageView: ImageView = findViewById(R.id.portrait)!!
    private val nameView: TextView = findViewById(R.id.name)!!
    private val titleView: TextView = findViewById(R.id.title)!!
    private val twitterView: View = findViewById(R.id.twitter)!!
    private val linkedInView: View = findViewById(R.id.linkedIn)!!
    private val biographyView: TextView = findViewById(R.id.biography)!!

    fun setUiModel(uiModel: UserHeaderUiModel) {
        bannerImageView.setImage(uiModel.bannerImage)
        portraitImageView.isVisible = true
        portraitImageView.setImage(uiModel.portraitImage)
        nameView.text = uiModel.name
        titleView.text = uiModel.title
        titleView.isVisible = uiModel.title != null
        twitterView.isVisible = uiModel.twitterUrl != null
        // The listener is read at tap time, so one assigned after binding still receives the
        // click.
        twitterView.setOnClickListener { listener?.onTwitterClick(uiModel.twitterUrl!!) }
        linkedInView.isVisible = uiModel.linkedInUrl != null
        linkedInView.setOnClickListener { listener?.onLinkedInClick(uiModel.linkedInUrl!!) }
        biographyView.text = uiModel.biography
        biographyView.isVisible = uiModel.biography != null
    }
}
