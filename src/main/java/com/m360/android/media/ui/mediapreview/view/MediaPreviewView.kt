/*
 * Displays a single media preview with an inflated view layout and makes it usable from Compose.
 * MediaPreviewView chooses between a wide card and a compact card based on the media type. It then
 * applies the error bar, error text and share button state that both cards share. Its listener
 * property wires clicks from both cards and the share button. MediaPreviewComposeView creates this
 * view inside AndroidView, pushes every new preview through setMediaPreview and turns clicks into
 * the current preview's id.
 */
package com.m360.android.media.ui.mediapreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.m360.android.media.ui.databinding.MediaPreviewViewBinding
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaPreview
import com.m360.mobile.media.core.entity.MediaType
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.setImage
import kotlin.properties.Delegates

class MediaPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Callbacks carry no arguments, so the caller has to know which preview the view is currently
     * showing.
     */
    interface Listener {
        fun onMediaSelection()
        fun onShareMedia()
    }

    /**
     * Each assignment replaces the click handlers on both cards and the share button; assigning
     * null leaves clicks as no-ops. The handler only runs on assignment, which happens after
     * construction, so binding is already set.
     */
    var listener: Listener? by Delegates.observable<Listener?>(null) { _, _, newListener ->
        binding.cardView.setOnClickListener { newListener?.onMediaSelection() }
        binding.cardViewWideMode.setOnClickListener { newListener?.onMediaSelection() }
        binding.shareMediaButton.setOnClickListener { newListener?.onShareMedia() }
    }

    private val binding = MediaPreviewViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Image and Video previews use the wide card; every other media type falls through to the
     * compact card.
     */
    private val wideDisplayTypes = listOf(MediaType.Image, MediaType.Video)

    fun setMediaPreview(
        mediaPreview: MediaPreview,
        scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    ) =
        if (mediaPreview.mediaType in wideDisplayTypes) {
            setWideMode(mediaPreview, scaleType)
        } else {
            setCompactMode(mediaPreview, scaleType)
        }.also {
            // With an error the bar and text are shown; without one both are hidden.
            binding.errorBar.isGone = mediaPreview.error == null
            binding.errorTextView.isVisible = mediaPreview.error != null
            binding.errorTextView.text = mediaPreview.error
            binding.shareMediaButton.isVisible = mediaPreview.showsShareMediaButton
        }

    /**
     * Hides the wide card, so only one card is visible at a time.
     */
    private fun setCompactMode(mediaPreview: MediaPreview, scaleType: ImageView.ScaleType) {
        binding.cardViewWideMode.isGone = true
        binding.cardView.isVisible = true
        binding.imageView.scaleType = scaleType
        binding.imageView.setImage(mediaPreview.image)
        // The hint disappears whenever an error is present, leaving room for the error text.
        binding.hintView.isVisible = mediaPreview.error == null
        binding.nameView.text = mediaPreview.name
        binding.loadingView.isVisible = mediaPreview.isLoading
    }

    /**
     * Unlike compact mode, this sets neither name nor loading state, and the hint is always
     * hidden.
     */
    private fun setWideMode(mediaPreview: MediaPreview, scaleType: ImageView.ScaleType) {
        binding.cardViewWideMode.isVisible = true
        binding.cardView.isGone = true
        binding.imageViewWideMode.scaleType = scaleType
        // Load the image on the next pre-draw pass
        binding.imageViewWideMode.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                binding.imageView.viewTreeObserver.removeOnPreDrawListener(this)
                binding.imageViewWideMode.setImage(mediaPreview.image)
                return true
            }

        })
        binding.hintView.isGone = true
    }
}

@Composable
fun MediaPreviewComposeView(
    preview: MediaPreview,
    onSelected: (Id<Media>) -> Unit,
    modifier: Modifier = Modifier,
    type: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    onShared: (Id<Media>) -> Unit
) {
    // Holds the latest arguments so the listener created once in the factory never reports a stale
    // id or calls an old callback.
    val currentPreview by rememberUpdatedState(preview)
    val currentOnSelected by rememberUpdatedState(onSelected)
    val currentOnShared by rememberUpdatedState(onShared)
    // The factory runs once per view and the listener reads the latest preview's id and callbacks, while
    // update only refreshes the displayed preview and scale type on each recomposition.
    AndroidView(
        factory = { context ->
            MediaPreviewView(context)
                .apply {
                    setMediaPreview(preview, type)
                    listener = (
                        object : MediaPreviewView.Listener {
                            override fun onMediaSelection() {
                                // Because the id is read at click time, a view reused for a new
                                // preview reports the new id.
                                currentOnSelected(currentPreview.id)
                            }

                            override fun onShareMedia() {
                                currentOnShared(currentPreview.id)
                            }
                        }
                    )
                }
        },
        modifier = modifier,
        update = {
            it.setMediaPreview(preview, type)
        }
    )
}
