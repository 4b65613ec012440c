/*
 * Replaces the default add animation for choice rows with a staggered slide-in from the right,
 * combined with a fade-in.
 */
package com.m360.android.player.page.questions.choice

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

internal class ChoiceItemAnimator : DefaultItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        with(holder.itemView) {
            // The row starts one full view width to the right of its place and fully transparent,
            // then animates back to zero offset and full opacity.
            translationX = width.toFloat()
            alpha = 0f
            animate()
                .translationX(0F)
                .alpha(1f)
                .setStartDelay(holder.adapterPosition * DELAY_ADD_ANIMATION)
                .withStartAction { dispatchAnimationStarted(holder) }
                .withEndAction { dispatchAnimationFinished(holder) }
        }
        // animate() has already started the animation, so false tells RecyclerView that no later
        // runPendingAnimations call is needed for this add.
        return false
    }

    companion object {
        private const val DELAY_ADD_ANIMATION = 25L
    }
}
